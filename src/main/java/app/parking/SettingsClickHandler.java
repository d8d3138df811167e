/*
 * Handles taps on the settings screen, with the option code fixed at construction choosing what a
 * tap does. Most options open a ParkingDialogs input or choice dialog pre-filled from
 * SharedPreferences "ayarlar" or TariffSettings, then pass a SettingsSaveTask or CallbackAction
 * that acts on the user's answer. The printer-width option writes its preference and recreates the
 * activity straight away. The last option confirms a purge of records older than the retention
 * period. Each user-visible string is given in Turkish and English through Localizer.text.
 */
package app.parking;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.bradetor.otoparkkolay.SettingsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import app.receipt.CurrencyFormat;
import receipt.TariffSettings;
import common.Localizer;

public final class SettingsClickHandler implements View.OnClickListener {
    /**
     * Screen whose preferences, dialogs and recreation every option works through.
     */
    public final SettingsActivity activity;
    /**
     * Selects the branch in onClick. Codes 0 to 5 have their own cases, and any other value runs
     * the purge branch.
     */
    public final int option;

    @Override
    public final void onClick(View view) {
        SettingsActivity activity = this.activity;
        switch (this.option) {
            // Tariff editor. Each field is pre-filled with the current stored value, and money
            // amounts go through CurrencyFormat so the user edits them in the same format they are
            // displayed in. SettingsSaveTask option 0 receives the entries.
            case 0:
                int i = SettingsActivity.REQUEST_CODE;
                ParkingDialogs.showInputDialog(
                        activity,
                        Localizer.text("Tarife Ayarları", "Tariff Settings"),
                        CollectionsKt.listOf(
                                new LabelValue(2, 8, Localizer.text("Ücretsiz Dakika (örn. 15)", "Free Minutes"), String.valueOf(TariffSettings.getFreeMinutes(activity))),
                                new LabelValue(8194, 8, Localizer.text("İlk Saat Ücreti (TL, örn. 50)", "First Hour (TL)"), CurrencyFormat.format(TariffSettings.getFirstHourFee(activity))),
                                new LabelValue(2, 8, Localizer.text("Dilim Süresi (dk, örn. 60)", "Interval (min)"), String.valueOf(TariffSettings.getIntervalMinutes(activity))),
                                new LabelValue(8194, 8, Localizer.text("Dilim Ücreti (TL, örn. 30)", "Interval Fee (TL)"), CurrencyFormat.format(TariffSettings.getIntervalFee(activity))),
                                new LabelValue(8194, 8, Localizer.text("Günlük Tavan Ücret (TL, örn. 200)", "Daily Max Fee (TL)"), CurrencyFormat.format(TariffSettings.getDailyMaxFee(activity)))
                        ),
                        Localizer.text("Kaydet", "Save"), null, null, null,
                        new SettingsSaveTask(activity, 0),
                        240
                );
                return;
            // Business details editor. Each stored value is read separately, and null becomes an
            // empty string so the fields never show the text "null".
            case 1:
                int i2 = SettingsActivity.REQUEST_CODE;
                String businessName = activity.getSharedPreferences("ayarlar", 0).getString("isletme", "");
                String businessPhone = activity.getSharedPreferences("ayarlar", 0).getString("isletme_tel", "");
                String businessAddress = activity.getSharedPreferences("ayarlar", 0).getString("isletme_adres", "");
                ParkingDialogs.showInputDialog(
                        activity,
                        Localizer.text("İşletme Bilgileri", "Business Details"),
                        CollectionsKt.listOf(
                                new LabelValue(
                                        0,
                                        10,
                                        Localizer.text("İşletme Adı", "Business Name"),
                                        businessName == null ? "" : businessName
                                ),
                                new LabelValue(
                                        3,
                                        8,
                                        Localizer.text("Telefon", "Phone"),
                                        businessPhone == null ? "" : businessPhone
                                ),
                                new LabelValue(
                                        0,
                                        10,
                                        Localizer.text("Adres", "Address"),
                                        businessAddress == null ? "" : businessAddress
                                )
                        ),
                        Localizer.text("Kaydet", "Save"), null, null, null,
                        new SettingsSaveTask(activity, 1),
                        240
                );
                return;
            // Adds a wash service. Name and price start empty, while the duration starts at "30"
            // as a default the user can change.
            case 2:
                int i3 = SettingsActivity.REQUEST_CODE;
                ParkingDialogs.showInputDialog(
                        activity,
                        Localizer.text("Yeni Yıkama Hizmeti Ekle", "Add New Wash Service"),
                        CollectionsKt.listOf(
                                new LabelValue(
                                        0,
                                        14,
                                        Localizer.text("Hizmet Adı (örn. Seramik Kaplama)", "Service Name"),
                                        null
                                ),
                                new LabelValue(
                                        8194,
                                        12,
                                        Localizer.text("Varsayılan Fiyat (TL, örn. 1500)", "Price (TL)"),
                                        null
                                ),
                                new LabelValue(
                                        2,
                                        8,
                                        Localizer.text("Tahmini Süre (Dakika, örn. 60)", "Duration (min)"),
                                        "30"
                                )
                        ),
                        Localizer.text("Kaydet", "Save"), null, null, null,
                        new SettingsSaveTask(activity, 2),
                        240
                );
                return;
            // Printer picker. With no paired devices it only explains how to pair one. Otherwise
            // it lists the paired devices, and the chosen one is handled by a PrinterCallback that
            // works on this activity.
            case 3:
                int i4 = SettingsActivity.REQUEST_CODE;
                UUID uuid = ReceiptPrinter.SPP_UUID;
                PrinterCallback printerCallback = new PrinterCallback(activity, 0);
                List pairedDevices = ReceiptPrinter.getPairedDevices(activity);
                if (pairedDevices.isEmpty()) {
                    String title = Localizer.text("Bluetooth Yazıcı Bulunamadı", "No Bluetooth Printer");
                    String message = Localizer.text(
                            "Telefonunuzun Bluetooth ayarlarından ESC/POS termal yazıcınızı eşleştirin, ardından tekrar deneyin.",
                            "Pair your ESC/POS thermal printer in Bluetooth settings and try again."
                    );
                    // The explanation dialog is skipped when the activity is already closing,
                    // because a dialog must not be shown on a window that is going away.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);
                    dialogBuilder.setTitle(title);
                    dialogBuilder.setMessage(message);
                    dialogBuilder.setPositiveButton(Localizer.text("Tamam", "OK"), null);
                    dialogBuilder.show();
                    return;
                }
                // Labels are built in the same order as pairedDevices, so a chosen position lines
                // up with the same position in the list given to CallbackAction. A device without
                // a name still gets a generic label, followed by its address in parentheses.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(pairedDevices, 10));
                Iterator it = pairedDevices.iterator();
                while (it.hasNext()) {
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) it.next();
                    String name = bluetoothDevice.getName();
                    if (name == null) {
                        name = "Yazıcı";
                    }
                    arrayList.add(name + " (" + bluetoothDevice.getAddress() + ")");
                }
                ParkingDialogs.showChoiceDialog(activity, Localizer.text("Termal Yazıcı Seç", "Select Thermal Printer"), arrayList, new CallbackAction(pairedDevices, 4, printerCallback));
                return;
            // Toggles the printer-width flag. Only a stored 1 becomes 0, and any other value,
            // including the missing default 0, becomes 1. The activity is recreated so the screen
            // reflects the new width.
            case 4:
                int i5 = SettingsActivity.REQUEST_CODE;
                SharedPreferences sharedPreferences = activity.getSharedPreferences("ayarlar", 0);
                sharedPreferences.edit().putInt("yazici_genislik", (sharedPreferences.getInt("yazici_genislik", 0) == 1) ? 0 : 1).apply();
                activity.recreate();
                return;
            // Retention choices in days. 0 stands for indefinite, which the purge branch below
            // treats as "no limit set".
            case 5:
                int i6 = SettingsActivity.REQUEST_CODE;
                Pair[] pairArr = new Pair[5];
                Integer num = 30;
                pairArr[0] = new Pair(num, Localizer.text("30 Gün (1 Ay)", "30 Days"));
                pairArr[1] = new Pair(90, Localizer.text("90 Gün (3 Ay)", "90 Days"));
                pairArr[2] = new Pair(180, Localizer.text("180 Gün (6 Ay)", "180 Days"));
                pairArr[3] = new Pair(365, Localizer.text("365 Gün (1 Yıl - Önerilen)", "365 Days (1 Year)"));
                int i7 = 0;
                pairArr[4] = new Pair(Integer.valueOf(i7), Localizer.text("Süresiz (Otomatik silme kapalı)", "Indefinite"));
                List listOfElements = CollectionsKt.listOf(pairArr);
                // Only the labels are shown to the user. CallbackAction receives the full pair
                // list in the same order, so it can map the chosen position back to its day count.
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(listOfElements, 10));
                Iterator it2 = listOfElements.iterator();
                while (it2.hasNext()) {
                    arrayList2.add((String) ((Pair) it2.next()).getSecond());
                }
                ParkingDialogs.showChoiceDialog(activity, Localizer.text("Veri Saklama Süresi Seçin", "Select Retention Period"), arrayList2, new CallbackAction(listOfElements, 2, activity));
                return;
            // Purge branch. It reads the retention days, defaulting to 365, and refuses to run
            // when the value is 0 or negative (indefinite) by showing a long toast instead.
            default:
                int i8 = SettingsActivity.REQUEST_CODE;
                int i9 = activity.getSharedPreferences("ayarlar", 0).getInt("kvkk_saklama_gun", 365);
                if (i9 <= 0) {
                    Toast.makeText(
                            activity,
                            Localizer.text("Saklama süresi 'Süresiz' olarak ayarlı. Temizleme için önce bir gün sınırı belirleyin.", "Retention is set to indefinite. Set a day limit first."),
                            1
                    ).show();
                    return;
                }
                // The cutoff is now minus days × 86,400,000 ms. The long literal keeps the
                // multiplication in long arithmetic: for 365 days the product is 31,536,000,000,
                // which would overflow an int.
                long currentTimeMillis = System.currentTimeMillis() - (i9 * 86400000L);
                String purgeTitle = Localizer.text("Eski Verileri Temizle", "Purge Old Records");
                Locale locale2 = Locale.US;
                // Locale.US keeps the digits of the cutoff date in the dd.MM.yyyy pattern
                // regardless of the device language.
                String format = new SimpleDateFormat("dd.MM.yyyy", locale2).format(new Date(currentTimeMillis));
                // The dialog only asks for confirmation. The cutoff computed above is handed to
                // PurgeExpiredRecords, so the date the user sees matches the boundary the purge
                // uses.
                ParkingDialogs.showMessageDialogWithDefaults(
                        activity,
                        purgeTitle,
                        Localizer.text("" + i9 + " günden daha eski (" + format + " öncesi) tamamlanmış kayıtların fotoğrafları ve kişisel notları kalıcı olarak temizlenecektir. Devam edilsin mi?", "Personal data and photos older than " + i9 + " days will be permanently purged. Continue?"),
                        Localizer.text("Evet, Temizle", "Yes, Purge"), true, null,
                        new PurgeExpiredRecords(activity, currentTimeMillis),
                        32
                );
                return;
        }
    }

    public SettingsClickHandler(SettingsActivity settingsActivity, int i) {
        this.option = i;
        this.activity = settingsActivity;
    }
}
