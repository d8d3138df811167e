/*
 * Turns a click into one of thirteen numbered screen actions, with any other code falling to a
 * default branch. The actions include dialing a customer, loading a plate's history, printing a
 * Bluetooth test ticket, editing a service, toggling the torch, opening record or vehicle screens,
 * deleting a service line, changing list filters, confirming an expense deletion and showing a
 * debtor's statement. Each instance holds one activity and one payload, and onClick casts both to
 * the types its branch expects. The code, activity and payload must therefore be paired correctly
 * when the listener is built, or the click throws a ClassCastException. Work beyond the click is
 * handed to the dialogs, repositories and callbacks built here.
 */
package app.parking;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.core.Camera;

import com.bradetor.otoparkkolay.DebtActivity;
import com.bradetor.otoparkkolay.ExpensesActivity;
import com.bradetor.otoparkkolay.MainActivity;
import com.bradetor.otoparkkolay.RecordDetailActivity;
import com.bradetor.otoparkkolay.ReportsActivity;
import com.bradetor.otoparkkolay.ScanActivity;
import com.bradetor.otoparkkolay.SettingsActivity;
import com.bradetor.otoparkkolay.VehicleHistoryActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.io.CloseableKt;
import common.Localizer;
import androidx.appcompat.app.AppCompatActivity;
import app.receipt.CurrencyFormat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.text.Charsets;

/**
 * Click listener shared by several screens; {@code action} selects what a click does.
 */
public final class ItemClickListener implements View.OnClickListener {
    /**
     * Branch selector, read once per click; codes 0 to 12 each have their own case, and any other
     * value runs the default record-opening branch.
     */
    public final int action;
    /**
     * Per-branch argument, for example a Customer, a filter key String or a printer address; its
     * runtime type must match the branch that action picks.
     */
    public final Object payload;
    /**
     * The host screen; each branch casts it to one specific activity class.
     */
    public final AppCompatActivity target;

    /**
     * Arguments arrive as activity, payload, code, which is not the order the fields are declared
     * in.
     */
    public ItemClickListener(AppCompatActivity baseActivity, Object object, int n) {
        this.action = n;
        this.target = baseActivity;
        this.payload = object;
    }

    @Override
    public final void onClick(View view) {
        // Any throwable from a branch leaves onClick through sneakyThrow; only the dial branch and
        // the torch branch catch their own failures.
        try {
            int n = this.action;
            Object object2 = this.payload;
            AppCompatActivity baseActivity = this.target;
            switch (n) {
                // Opens the dialer prefilled with the customer's phone through a tel: URI, without
                // placing the call. If no app can handle the intent, the exception is caught and a
                // short toast is shown instead.
                case 12: {
                    Context context = (VehicleHistoryActivity) baseActivity;
                    Customer customer = (Customer) object2;
                    int unused = VehicleHistoryActivity.ZERO;
                    try {
                        Uri uri = Uri.parse("tel:" + customer.phone);
                        context.startActivity(new Intent("android.intent.action.DIAL", uri));
                    } catch (Exception exception) {
                        Toast.makeText(context, Localizer.localize("Arama ba\u015flat\u0131lamad\u0131", "Could not start call"), 0).show();
                    }
                    return;
                }
                // Puts the vehicle's normalized plate into the search box and then loads its
                // history, so the box text and the shown list agree.
                case 11: {
                    VehicleHistoryActivity activity = (VehicleHistoryActivity) baseActivity;
                    VehicleHistorySummary summary = (VehicleHistorySummary) object2;
                    TextView searchField = activity.searchField;
                    // Acts like a Kotlin lateinit check: it throws, naming the property etSearch,
                    // if the search field has not been assigned yet.
                    if (searchField == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etSearch");
                        throw null;
                    }
                    searchField.setText(summary.vehicle.plateNorm);
                    activity.showHistoryForPlate(summary.vehicle.plateNorm);
                    return;
                }
                // Prints a test ticket to the paired Bluetooth device whose address is the
                // payload.
                case 10: {
                    SettingsActivity activity = (SettingsActivity) baseActivity;
                    String address = (String) object2;
                    int unused = SettingsActivity.REQUEST_CODE;
                    List devices = ReceiptPrinter.getPairedDevices(activity);
                    Object selected = null;
                    // Linear search; the first paired device whose address equals the payload
                    // wins.
                    Iterator iterator = devices.iterator();
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        if (Intrinsics.areEqual(((BluetoothDevice) next).getAddress(), address)) {
                            selected = next;
                            break;
                        }
                    }
                    BluetoothDevice device = (BluetoothDevice) selected;
                    // If the saved address is no longer paired, or is null, the first paired
                    // device is used so a test can still print. Only when no device is paired at
                    // all does the branch stop with a toast.
                    if (device == null) {
                        device = (BluetoothDevice) CollectionsKt.firstOrNull(devices);
                    }
                    if (device == null) {
                        Toast.makeText(activity, Localizer.localize("Yaz\u0131c\u0131 bulunamad\u0131. L\u00fctfen \u00f6nce yaz\u0131c\u0131 se\u00e7in.", "No printer found. Please select a printer."), 0).show();
                    } else {
                        UUID sppUuid = ReceiptPrinter.SPP_UUID;
                        // A stored value of 1 means 80 mm paper; any other value, including the 0
                        // default, means 58 mm. The value is used only for the width line on the
                        // ticket.
                        int widePaper = activity.getSharedPreferences("ayarlar", 0).getInt("yazici_genislik", 0) == 1 ? 1 : 0;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        SharedPreferences preferences = activity.getSharedPreferences("ayarlar", 0);
                        String businessName = "";
                        String stored = preferences.getString("isletme", "");
                        if (stored != null) {
                            businessName = stored;
                        }
                        // An empty or missing business name prints the fixed app title instead.
                        String header = businessName.length() == 0 ? "OTOPARK & YIKAMA KOLAY" : businessName;
                        // Commands and text are collected in memory and sent in one call at the
                        // end. The printer receives them in write order, so each style command
                        // must come before the text it styles and be reset after it.
                        stream.write(ReceiptPrinter.ESC_INIT);
                        byte[] alignCenter = ReceiptPrinter.ALIGN_CENTER;
                        stream.write(alignCenter);
                        stream.write(ReceiptPrinter.SIZE_DOUBLE);
                        byte[] boldOn = ReceiptPrinter.BOLD_ON;
                        stream.write(boldOn);
                        // Only the header goes through normalizeText before US-ASCII encoding; the
                        // other lines are ASCII literals. getBytes replaces any character US-ASCII
                        // can't represent with '?'.
                        String headerLine = ReceiptPrinter.normalizeText(header).concat("\n");
                        Charset charset = Charsets.US_ASCII;
                        byte[] headerBytes = headerLine.getBytes(charset);
                        Intrinsics.checkNotNullExpressionValue(headerBytes, "getBytes(...)");
                        stream.write(headerBytes);
                        stream.write(ReceiptPrinter.SIZE_NORMAL);
                        byte[] boldOff = ReceiptPrinter.BOLD_OFF;
                        stream.write(boldOff);
                        byte[] firstBlank = "".getBytes(charset);
                        Intrinsics.checkNotNullExpressionValue(firstBlank, "getBytes(...)");
                        stream.write(firstBlank);
                        byte[] secondBlank = "".getBytes(charset);
                        Intrinsics.checkNotNullExpressionValue(secondBlank, "getBytes(...)");
                        stream.write(secondBlank);
                        stream.write(ReceiptPrinter.ALIGN_LEFT);
                        long currentTimeMillis = System.currentTimeMillis();
                        Locale locale = Locale.US;
                        // Locale.US keeps the date digits ASCII whatever the device locale is.
                        String timestamp = new SimpleDateFormat("dd.MM.yyyy HH:mm", locale).format(new Date(currentTimeMillis));
                        Intrinsics.checkNotNullExpressionValue(timestamp, "format(...)");
                        byte[] dateBytes = ReceiptPrinter.formatLine("Tarih/Saat:", timestamp).getBytes(charset);
                        Intrinsics.checkNotNullExpressionValue(dateBytes, "getBytes(...)");
                        stream.write(dateBytes);
                        byte[] connectionBytes = ReceiptPrinter.formatLine("Baglanti:", "Bluetooth SPP").getBytes(charset);
                        Intrinsics.checkNotNullExpressionValue(connectionBytes, "getBytes(...)");
                        stream.write(connectionBytes);
                        byte[] widthBytes = ReceiptPrinter.formatLine("Kagit Genisligi:", widePaper != 0 ? "80mm" : "58mm").getBytes(charset);
                        Intrinsics.checkNotNullExpressionValue(widthBytes, "getBytes(...)");
                        stream.write(widthBytes);
                        byte[] statusBytes = ReceiptPrinter.formatLine("Durum:", "Basarili [OK]").getBytes(charset);
                        Intrinsics.checkNotNullExpressionValue(statusBytes, "getBytes(...)");
                        stream.write(statusBytes);
                        byte[] thirdBlank = "".getBytes(charset);
                        Intrinsics.checkNotNullExpressionValue(thirdBlank, "getBytes(...)");
                        stream.write(thirdBlank);
                        stream.write(alignCenter);
                        stream.write(boldOn);
                        byte[] footerBytes = "YAZICI AYARI TAMAMLANDI\n".getBytes(charset);
                        Intrinsics.checkNotNullExpressionValue(footerBytes, "getBytes(...)");
                        stream.write(footerBytes);
                        stream.write(boldOff);
                        byte[] feedBytes = "\n\n\n".getBytes(charset);
                        Intrinsics.checkNotNullExpressionValue(feedBytes, "getBytes(...)");
                        stream.write(feedBytes);
                        stream.write(ReceiptPrinter.CUT_PAPER);
                        byte[] data = stream.toByteArray();
                        Intrinsics.checkNotNullExpressionValue(data, "toByteArray(...)");
                        // The outcome goes to PrinterCallback with kind 1, which shows a success
                        // toast or an error toast.
                        ReceiptPrinter.sendBytesToDevice(device, data, new PrinterCallback(activity, 1));
                    }
                    return;
                }
                // Opens an edit dialog for a catalog service with three prefilled fields: name,
                // price and duration.
                case 9: {
                    SettingsActivity activity = (SettingsActivity) baseActivity;
                    LabelValue[] fields = new LabelValue[3];
                    Object[] priceParts = new Object[2];
                    ServiceCatalogItem item = (ServiceCatalogItem) object2;
                    int unused = SettingsActivity.REQUEST_CODE;
                    String turkishTitle = "Hizmeti D\u00fczenle (" + item.name + ")";
                    String name = item.name;
                    String title = Localizer.localize(turkishTitle, "Edit Service (" + name + ")");
                    String nameLabel = Localizer.localize("Hizmet Ad\u0131", "Service Name");
                    LabelValue nameField = new LabelValue(0, 10, nameLabel, name);
                    String priceLabel = Localizer.localize("Fiyat (TL)", "Price (TL)");
                    long price = item.defaultPriceKurus;
                    long hundred = 100;
                    // The price is stored in kuruş, so dividing by 100 gives lira and kuruş. For
                    // example 12550 becomes 125 and 50, shown as "125,50", and 5 becomes "0,05"
                    // because of %02d.
                    priceParts[0] = price / hundred;
                    priceParts[1] = price % hundred;
                    fields[0] = nameField;
                    String priceText = String.format("%d,%02d", Arrays.copyOf(priceParts, 2));
                    fields[1] = new LabelValue(8194, 8, priceLabel, priceText);
                    String durationLabel = Localizer.localize("S\u00fcre (Dakika)", "Duration (min)");
                    String durationText = String.valueOf(item.durationMinutes);
                    fields[2] = new LabelValue(2, 8, durationLabel, durationText);
                    List list = CollectionsKt.listOf(fields);
                    String updateLabel = Localizer.localize("G\u00fcncelle", "Update");
                    String deleteLabel = Localizer.localize("Hizmeti Sil", "Delete Service");
                    ServiceDeleteAction deleteAction = new ServiceDeleteAction(activity, item, 0);
                    // The Pair couples the delete button label with ServiceDeleteAction, and
                    // CallbackAction is built with the same service item and activity.
                    ParkingDialogs.showInputDialog(activity, title, list, updateLabel, null, null, new Pair(deleteLabel, deleteAction), new CallbackAction(item, 1, activity), 176);
                    return;
                }
                // Toggles the torch. The flag flips first and the button alpha follows it (1.0 on,
                // 0.6 off), even when no camera is bound or enableTorch throws.
                case 8: {
                    ScanActivity activity = (ScanActivity) baseActivity;
                    View button = (TextView) object2;
                    // `^= true` inverts torchOn and yields the new value, and that value is what
                    // enableTorch receives.
                    boolean enabled = activity.torchOn ^= true;
                    CameraController scanner = activity.scanner;
                    if (scanner == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scanner");
                        throw null;
                    }
                    try {
                        Camera camera = scanner.camera;
                        if (camera != null) {
                            var cameraControl = camera.getCameraControl();
                            if (cameraControl != null) {
                                cameraControl.enableTorch(enabled);
                            }
                        }
                    } catch (Exception exception) {
                        // Failures here are ignored.
                    }
                    button.setAlpha(activity.torchOn ? 1.0f : 0.6f);
                    return;
                }
                // Opens the detail screen for the tapped record, passing its id as
                // extra_record_id.
                case 7: {
                    Context context = (ReportsActivity) baseActivity;
                    ParkingRecord record = (ParkingRecord) object2;
                    int unused = ReportsActivity.INITIAL_TAB;
                    Intent intent = new Intent(context, RecordDetailActivity.class);
                    intent.putExtra("extra_record_id", record.id);
                    context.startActivity(intent);
                    return;
                }
                // Opens the history screen for the tapped vehicle, passing its normalized plate as
                // extra_plate.
                case 6: {
                    Context context = (ReportsActivity) baseActivity;
                    VehicleHistorySummary summary = (VehicleHistorySummary) object2;
                    int unused = ReportsActivity.INITIAL_TAB;
                    Intent intent = new Intent(context, VehicleHistoryActivity.class);
                    intent.putExtra("extra_plate", summary.vehicle.plateNorm);
                    context.startActivity(intent);
                    return;
                }
                // Deletes one service line from a record and then recomputes that record's total.
                case 5: {
                    RecordDetailActivity activity = (RecordDetailActivity) baseActivity;
                    RecordService service = (RecordService) object2;
                    ParkingRepository db = activity.db;
                    if (db == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                    // The parent record id must be read before the delete, because afterwards the
                    // kayit_hizmet row is gone and the record whose total needs refreshing can't
                    // be found.
                    String[] args = new String[1];
                    long serviceId = service.id;
                    SQLiteDatabase database = db.getDatabase();
                    args[0] = String.valueOf(serviceId);
                    Long recordId = null;
                    Cursor cursor = database.rawQuery("SELECT kayit_id FROM kayit_hizmet WHERE id = ?", args);
                    try {
                        // If no row matches, recordId stays null; the delete still runs but no
                        // total is refreshed.
                        if (cursor.moveToFirst()) {
                            recordId = cursor.getLong(0);
                        }
                    } catch (Throwable throwable) {
                        // On failure the cursor is closed through closeFinally and the error is
                        // rethrown; on success it is closed just below.
                        try {
                            throw throwable;
                        } finally {
                            CloseableKt.closeFinally(cursor, throwable);
                        }
                    }
                    cursor.close();
                    db.getDatabase().delete("kayit_hizmet", "id = ?", new String[]{String.valueOf(serviceId)});
                    if (recordId != null) {
                        db.refreshRecordTotal(recordId.longValue());
                    }
                    // Reloads the screen after the database change so the removed line and the new
                    // total appear.
                    activity.refresh();
                    return;
                }
                // Main-list counterpart of the record-detail navigation, with the same extra key.
                case 4: {
                    Context context = (MainActivity) baseActivity;
                    ParkingRecord record = (ParkingRecord) object2;
                    int unused = MainActivity.DEFAULT_INDEX;
                    Intent intent = new Intent(context, RecordDetailActivity.class);
                    intent.putExtra("extra_record_id", record.id);
                    context.startActivity(intent);
                    return;
                }
                // The filter key is stored before the buttons are restyled and the list reloaded,
                // so both steps see the new key.
                case 3: {
                    MainActivity activity = (MainActivity) baseActivity;
                    activity.filterKey = (String) object2;
                    activity.updateFilterStyles();
                    activity.refreshRecords();
                    return;
                }
                // Sets the expense period filter first, so the reload that follows uses it.
                case 2: {
                    ExpensesActivity activity = (ExpensesActivity) baseActivity;
                    activity.periodFilter = (String) object2;
                    activity.refreshExpenses();
                    return;
                }
                // Only asks for confirmation here. What happens on "Yes, Delete" is left to the
                // ActionRunner, which is given the activity and the expense.
                case 1: {
                    ExpensesActivity activity = (ExpensesActivity) baseActivity;
                    Expense expense = (Expense) object2;
                    List unused = ExpensesActivity.expenseCategories;
                    ParkingDialogs.showMessageDialogWithDefaults(activity, Localizer.localize("Gideri Sil", "Delete Expense"), Localizer.localize("Bu masraf kayd\u0131n\u0131 silmek istedi\u011finize emin misiniz?", "Delete this expense record?"), Localizer.localize("Evet, Sil", "Yes, Delete"), true, null, new ActionRunner(activity, expense, 2), 32);
                    return;
                }
                // Shows a debtor's balance, recent entries and action buttons. Nothing happens if
                // the customer id no longer resolves to a customer.
                case 0: {
                    DebtActivity activity = (DebtActivity) baseActivity;
                    Debtor summary = (Debtor) object2;
                    int unused = DebtActivity.DEFAULT_STATE;
                    long customerId = summary.customerId;
                    ParkingRepository db = activity.db;
                    if (db == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                    Customer customer = db.getCustomer(customerId);
                    if (customer != null) {
                        ParkingRepository debtDb = activity.db;
                        if (debtDb == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("db");
                            throw null;
                        }
                        // The balance comes from getDebt, separately from the entries read below,
                        // and is shown through CurrencyFormat.
                        long debt = debtDb.getDebt(customerId);
                        ParkingRepository entriesDb = activity.db;
                        if (entriesDb == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("db");
                            throw null;
                        }
                        ArrayList list = new ArrayList<>();
                        // Entries are listed newest first; equal timestamps are ordered by
                        // descending id, so the later insert comes first.
                        Cursor cursor = entriesDb.getDatabase().rawQuery("SELECT id, musteri_id, kayit_id, zaman, tutar_kurus, tur, odeme_turu, aciklama FROM veresiye WHERE musteri_id = ? ORDER BY zaman DESC, id DESC", new String[]{String.valueOf(customerId)});
                        try {
                            while (cursor.moveToNext()) {
                                long l2 = cursor.getLong(0);
                                long l3 = cursor.getLong(1);
                                // kayit_id may be NULL for entries not tied to a record, so it is
                                // kept as a nullable Long.
                                Long recordId = cursor.isNull(2) ? null : Long.valueOf(cursor.getLong(2));
                                long l4 = cursor.getLong(3);
                                long l5 = cursor.getLong(4);
                                String type = cursor.getString(5);
                                Intrinsics.checkNotNullExpressionValue(type, "getString(...)");
                                String paymentType = cursor.getString(6);
                                Intrinsics.checkNotNullExpressionValue(paymentType, "getString(...)");
                                String description = cursor.getString(7);
                                Intrinsics.checkNotNullExpressionValue(description, "getString(...)");
                                list.add(new DebtEntry(l2, l3, recordId, l4, l5, type, paymentType, description));
                            }
                        } catch (Throwable throwable) {
                            try {
                                throw throwable;
                            } finally {
                                CloseableKt.closeFinally(cursor, throwable);
                            }
                        }
                        cursor.close();
                        // Only the first 12 entries are listed. The -1 limit given to joinToString
                        // means no further truncation, so the "..." marker is never added. The
                        // full list, not just these 12, goes to DebtActionHandler.
                        String message = Localizer.localize("Bakiye: " + CurrencyFormat.format(debt) + "\n\nSon hareketler:\n", "Balance: " + CurrencyFormat.format(debt) + "\n\nRecent activity:\n") + CollectionsKt.joinToString(CollectionsKt.take(list, 12), "\n", "", "", -1, "...", new DebtResultMapper(activity, 0));
                        // Three buttons are always present, in the order payment, adjust/write-off
                        // and share, and each label is paired with a ViewFactory color.
                        Pair[] options = new Pair[3];
                        String takePaymentLabel = Localizer.localize("\ud83d\udcb5 Tahsilat Al", "\ud83d\udcb5 Take Payment");
                        int paymentColor = ViewFactory.COLOR_SUCCESS;
                        Integer paymentColorValue = paymentColor;
                        options[0] = new Pair(takePaymentLabel, paymentColorValue);
                        String adjustLabel = Localizer.localize("\u2702\ufe0f Borcu D\u00fczelt / Sil", "\u2702\ufe0f Adjust / Write Off");
                        Integer adjustColor = ViewFactory.COLOR_ACCENT;
                        options[1] = new Pair(adjustLabel, adjustColor);
                        String shareLabel = Localizer.localize("\ud83d\udcc4 Ekstreyi Payla\u015f", "\ud83d\udcc4 Share Statement");
                        Integer shareColor = ViewFactory.COLOR_INFO;
                        options[2] = new Pair(shareLabel, shareColor);
                        ArrayList optionList = CollectionsKt.arrayListOf(options);
                        // A fourth button, a WhatsApp reminder, is added only when the customer's
                        // phone is not blank, so the dialog shows either 3 or 4 buttons.
                        if (!StringsKt.isBlank(customer.phone)) {
                            String remindLabel = Localizer.localize("\ud83d\udcac WhatsApp ile Hat\u0131rlat", "\ud83d\udcac Remind via WhatsApp");
                            Integer remindColor = paymentColor;
                            optionList.add(new Pair(remindLabel, remindColor));
                        }
                        // DebtActionHandler receives the customer, the balance and the full entry
                        // list.
                        ParkingDialogs.showActionButtonsDialog(activity, customer.name, message, optionList, new DebtActionHandler(activity, customer, debt, list));
                    }
                    return;
                }
                // Any code without its own case lands here and opens a record's detail from the
                // vehicle history screen; the payload must be a ParkingRecord.
                default: {
                    Context context = (VehicleHistoryActivity) baseActivity;
                    ParkingRecord record = (ParkingRecord) object2;
                    int unused = VehicleHistoryActivity.ZERO;
                    Intent intent = new Intent(context, RecordDetailActivity.class);
                    intent.putExtra("extra_record_id", record.id);
                    context.startActivity(intent);
                    return;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow is declared to return a RuntimeException only so that this line compiles
            // as a throw; it never returns, and the original throwable propagates unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as the stream writes') without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the same throwable object is thrown without any
        // check or wrapping.
        throw (T) thrown;
    }
}
