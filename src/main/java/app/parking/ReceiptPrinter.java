/*
 * Prepares and delivers parking receipts. buildReceiptText turns a parking record and its services
 * into either an entry slip or a delivery-and-payment slip, with asterisk and underscore markup
 * around parts of the text. For thermal output, formatLine and normalizeText make fixed-width
 * ASCII lines, and the byte constants hold the printer control sequences. showPrintDialog looks up
 * paired Bluetooth devices and offers three buttons, for thermal printing, WhatsApp and general
 * sharing, which hand their work to callback objects. sendBytesToDevice runs a PrintJob on its own
 * thread.
 */
package app.parking;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.jvm.functions.Function2;
import kotlin.collections.CollectionsKt;
import app.receipt.CurrencyFormat;
import app.receipt.DateRanges;
import app.work.scheduling.PrintJob;
import common.Localizer;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Every member is static, so the class is never instantiated and only groups these helpers.
 */
public abstract class ReceiptPrinter {
    // Bluetooth serial port profile
    public static final UUID SPP_UUID;

    // ESC/POS printer commands
    public static final byte[] ESC_INIT;

    public static final byte[] ALIGN_LEFT;

    public static final byte[] ALIGN_CENTER;

    public static final byte[] BOLD_ON;

    public static final byte[] BOLD_OFF;

    public static final byte[] SIZE_NORMAL;

    public static final byte[] SIZE_DOUBLE;

    public static final byte[] SIZE_WIDE;

    public static final byte[] CUT_PAPER;

    // Replaces Turkish letters with plain ASCII ones for the thermal printer
    public static String normalizeText(String str) {
        // Each call swaps one Turkish letter for its ASCII match, for example 231 becomes 'c' and
        // 351 becomes 's', so receipt text stays in the printer's plain character set. The 'I' to
        // 'I' step leaves the text unchanged.
        // The lira sign, which US-ASCII lacks, becomes "TL" (the last step).
        return StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(str, (char)231, 'c', false), (char)199, 'C', false), (char)287, 'g', false), (char)286, 'G', false), (char)305, 'i', false), 'I', 'I', false), (char)304, 'I', false), (char)246, 'o', false), (char)214, 'O', false), (char)351, 's', false), (char)350, 'S', false), (char)252, 'u', false), (char)220, 'U', false), "₺", "TL", false);
    }

    /**
     * isEntry picks the layout. True gives the check-in slip, built from the record's plate,
     * optional vehicle, spot and key fields. False gives the checkout slip with times, stay
     * length, the price lines, the total and any payment. services and parkingFeeKurus are read
     * only in the checkout branch.
     */
    public static String buildReceiptText(boolean isEntry, ParkingRecord parkingRecord, List<RecordService> services, long parkingFeeKurus, String shopName) {
        StringBuilder sb = new StringBuilder();
        // Only an empty name falls back to the default; a name made of spaces is kept as it is.
        String shopTrimmed = shopName.length() == 0 ? "Otopark & Yıkama" : shopName;
        if (isEntry) {
            sb.append("\ud83d\ude97 *" + shopTrimmed + " - Araç Giriş Fişi*");
            sb.append('\n');
            sb.append("-------------------------");
            sb.append('\n');
            sb.append("\ud83d\udccb *Fiş No:* #" + parkingRecord.id);
            sb.append('\n');
            sb.append("\ud83d\ude98 *Plaka:* ".concat(parkingRecord.plateNorm));
            sb.append('\n');
            if (!StringsKt.isBlank(parkingRecord.brandModel)) {
                sb.append("\ud83d\udd16 *Araç:* ".concat(parkingRecord.brandModel));
                sb.append('\n');
            }
            // The entry slip formats its own time with a fixed pattern and Locale.US, while the
            // checkout slip uses DateRanges.formatDateTime.
            String entryTimeText = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(new Date(parkingRecord.entryTime));
            sb.append("\u23f0 *Giriş Saati:* ".concat(entryTimeText));
            sb.append('\n');
            if (!StringsKt.isBlank(parkingRecord.parkingSpot)) {
                sb.append("\ud83d\udccd *Park / Peron:* ".concat(parkingRecord.parkingSpot));
                sb.append('\n');
            }
            if (!StringsKt.isBlank(parkingRecord.keyHanging)) {
                sb.append("\ud83d\udd11 *Askı / Dolap:* ".concat(parkingRecord.keyHanging));
                sb.append('\n');
            }
            sb.append("\ud83d\udee0\ufe0f *Mod:* ".concat(parkingRecord.mode));
            sb.append("\n-------------------------\n");
            sb.append("\u2139\ufe0f _Aracınız güvenle teslim alınmıştır. Bu mesaj bilgi amaçlıdır._\n");
        }
        else {
            sb.append("\u2705 *" + shopTrimmed + " - Teslimat & Tahsilat Fişi*");
            sb.append('\n');
            sb.append("-------------------------");
            sb.append('\n');
            sb.append("\ud83d\udccb *Fiş No:* #" + parkingRecord.id);
            sb.append('\n');
            sb.append("\ud83d\ude98 *Plaka:* ".concat(parkingRecord.plateNorm));
            sb.append('\n');
            sb.append("\u23f0 *Giriş:* ".concat(DateRanges.formatDateTime(parkingRecord.entryTime)));
            sb.append('\n');
            long exitTime = parkingRecord.exitTime;
            // An exit time of zero or less is replaced by the current clock, so a slip printed
            // before checkout still shows an end time and a stay length.
            if (exitTime <= 0) {
                exitTime = System.currentTimeMillis();
            }
            sb.append("\u23f0 *Çıkış:* ".concat(DateRanges.formatDateTime(exitTime)));
            sb.append('\n');
            // Integer division truncates to whole minutes. For example, 10:00 to 11:35:59 gives
            // 5,759,000 ms, which is 95 minutes. A clock that runs behind the entry time would
            // give a negative value, and the next check clamps it to 0.
            long stayMinutes = (exitTime - parkingRecord.entryTime) / 60000;
            if (stayMinutes < 0) {
                stayMinutes = 0;
            }
            sb.append("\u23f3 *Kalış Süresi:* " + DateRanges.formatDuration(stayMinutes));
            sb.append("\n-------------------------\n");
            // The parking line is left out when there is no fee. Each service is then listed with
            // its own price, in list order.
            if (parkingFeeKurus > 0) {
                sb.append("\u2022 Otopark: " + CurrencyFormat.format(parkingFeeKurus));
                sb.append('\n');
            }
            Iterator<RecordService> it = services.iterator();
            while (it.hasNext()) {
                RecordService next = it.next();
                sb.append("\u2022 " + next.serviceName + ": " + CurrencyFormat.format(next.priceKurus));
                sb.append('\n');
            }
            sb.append("-------------------------\n");
            // The total is read from the record, not summed from the lines above, so it can differ
            // from the listed items if the record was not updated.
            sb.append("\ud83d\udcb0 *Toplam Tutar:* " + CurrencyFormat.format(parkingRecord.totalKurus));
            sb.append('\n');
            long paidKurus = parkingRecord.paidKurus;
            // The payment line appears only when something was paid. An empty payment type is
            // shown as the cash label instead of empty parentheses.
            if (paidKurus > 0) {
                String paidText = CurrencyFormat.format(paidKurus);
                String paymentType = parkingRecord.paymentType;
                if (paymentType.length() == 0) {
                    paymentType = "NAKİT";
                }
                sb.append("\ud83d\udcb3 *Ödenen:* " + paidText + " (" + paymentType + ")");
                sb.append('\n');
            }
            sb.append("-------------------------\n");
            sb.append("\u2728 _Bizi tercih ettiğiniz için teşekkür ederiz. İyi yolculuklar!_\n");
        }
        String text = sb.toString();
        return text;
    }

    static {
        UUID uuidFromString = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        SPP_UUID = uuidFromString;
        ESC_INIT = new byte[]{27, 64};
        ALIGN_LEFT = new byte[]{27, 97, 0};
        ALIGN_CENTER = new byte[]{27, 97, 1};
        BOLD_ON = new byte[]{27, 69, 1};
        BOLD_OFF = new byte[]{27, 69, 0};
        SIZE_NORMAL = new byte[]{29, 33, 0};
        SIZE_DOUBLE = new byte[]{29, 33, 17};
        SIZE_WIDE = new byte[]{29, 33, 16};
        CUT_PAPER = new byte[]{29, 86, 65, 16};
    }

    /**
     * Returns a new list copied from the adapter's bonded set. It never returns null: every
     * failure path yields an empty list.
     */
    public static List<BluetoothDevice> getPairedDevices(Context context) {
        try {
            Object systemService = context.getSystemService("bluetooth");
            BluetoothManager bluetoothManager = systemService instanceof BluetoothManager ? (BluetoothManager) systemService : null;
            BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
            // When the system service is missing or is not a BluetoothManager, the older
            // default-adapter lookup is tried. A device with no Bluetooth ends with both lookups
            // returning null.
            if (adapter == null) {
                adapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (adapter != null) {
                Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                if (bondedDevices != null) {
                    return CollectionsKt.toList(bondedDevices);
                }
            }
            return CollectionsKt.emptyList();
        }
        catch (Exception unused) {
            return CollectionsKt.emptyList();
        }
    }

    // Builds one 32-column receipt line with the right text pushed to the end
    public static String formatLine(String left, String right) {
        String leftAscii = normalizeText(left);
        String rightAscii = normalizeText(right);
        // Each line is 32 columns wide, measured after normalization. For example, left "Otopark"
        // (7 chars) and right "50,00 ₺" become "50,00 TL" (8 chars), leaving 32 - 7 - 8 = 17
        // spaces.
        int length = 32 - leftAscii.length() - rightAscii.length();
        StringBuilder sb = new StringBuilder();
        sb.append(leftAscii);
        if (length > 0) {
            for (int k = 0; k < length; k++) {
                sb.append(' ');
            }
        } else {
            sb.append(' ');
        }
        sb.append(rightAscii);
        sb.append('\n');
        return sb.toString();
    }

    /**
     * Returns at once, and the PrintJob does its work on a new thread. The Handler is built here
     * on the main looper, so it is tied to the UI thread whichever thread calls this method.
     */
    public static void sendBytesToDevice(BluetoothDevice bluetoothDevice, byte[] data, Function2 connectCallback) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new PrintJob(bluetoothDevice, data, handler, connectCallback, 3)).start();
    }

    public static void showPrintDialog(Activity activity, String title, byte[] thermalData, String shareMsg, String waPhone) {
        // Showing a dialog on a finishing or destroyed activity fails, so the method does nothing
        // in that case.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        List<BluetoothDevice> pairedDevices = getPairedDevices(activity);
        ViewFactory viewFactory = ViewFactory.INSTANCE;
        ViewFactory.dpToPx(activity, 1);
        LinearLayout linearLayout = new LinearLayout(activity);
        // Orientation 1 is LinearLayout.VERTICAL, which stacks the three buttons top to bottom.
        linearLayout.setOrientation(1);
        linearLayout.setPadding(ViewFactory.dpToPx(activity, 16), ViewFactory.dpToPx(activity, 12), ViewFactory.dpToPx(activity, 16), ViewFactory.dpToPx(activity, 12));
        // The callbacks are built before the dialog exists. They share this holder, which receives
        // the shown dialog in the last step, so each button can reach the dialog once it is
        // displayed.
        Ref.ObjectRef holder = new Ref.ObjectRef();
        View buttonCreatePrimaryButton = ViewFactory.createPrimaryButton(activity, "\ud83d\udda8\ufe0f ".concat(Localizer.localize("Termal Fiş Yazdır (Bluetooth)", "Print Thermal Receipt (Bluetooth)")), new PrintOrShareCallback(holder, pairedDevices, activity, thermalData));
        LinearLayout.LayoutParams layoutParamsCreateMarginParams = ViewFactory.createMarginParams(8, 6, activity, 35);
        buttonCreatePrimaryButton.setLayoutParams(layoutParamsCreateMarginParams);
        linearLayout.addView(buttonCreatePrimaryButton);
        View buttonCreateOutlineButton = ViewFactory.createOutlineButton(activity, "\ud83d\udcac ".concat(Localizer.localize("WhatsApp ile Fiş Gönder", "Send Receipt via WhatsApp")), new BackgroundAction(holder, waPhone, shareMsg, activity, title));
        LinearLayout.LayoutParams layoutParamsCreateMarginParams2 = ViewFactory.createMarginParams(4, 6, activity, 35);
        buttonCreateOutlineButton.setLayoutParams(layoutParamsCreateMarginParams2);
        linearLayout.addView(buttonCreateOutlineButton);
        View buttonCreateOutlineButton2 = ViewFactory.createOutlineButton(activity, "\ud83d\udcf2 ".concat(Localizer.localize("SMS / Diğer Paylaşım", "SMS / General Share")), new PrintOrShareCallback(holder, activity, title, shareMsg));
        LinearLayout.LayoutParams layoutParamsCreateMarginParams3 = ViewFactory.createMarginParams(4, 8, activity, 35);
        buttonCreateOutlineButton2.setLayoutParams(layoutParamsCreateMarginParams3);
        linearLayout.addView(buttonCreateOutlineButton2);
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);
        dialogBuilder.setTitle(title);
        dialogBuilder.setView(linearLayout);
        // With a null listener, the Close button only dismisses the dialog.
        dialogBuilder.setNegativeButton(Localizer.localize("Kapat", "Close"), null);
        holder.element = dialogBuilder.show();
    }

}
