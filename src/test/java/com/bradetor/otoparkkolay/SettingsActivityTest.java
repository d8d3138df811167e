/*
 * Drives the settings screen through its visible labels and checks each change where it lands: the
 * "ayarlar" preferences, the repository's tables, files in the cache and files directories, and
 * the intents, toasts and dialogs the screen produces. One activity controller is built per test,
 * after TestUi.freshStart. Tests that write preferences directly call recreate so the screen reads
 * them again. Dialog helpers act on the latest dialog. await polls, with the looper idled, for
 * work done off the main thread such as printing and update downloads.
 */
package com.bradetor.otoparkkolay;

import static com.bradetor.otoparkkolay.TestUi.click;
import static com.bradetor.otoparkkolay.TestUi.dialog;
import static com.bradetor.otoparkkolay.TestUi.find;
import static com.bradetor.otoparkkolay.TestUi.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import app.parking.ParkingRepository;
import app.parking.ReceiptPrinter;
import app.parking.ServiceCatalogItem;
import app.parking.ShadowTrialLicense;
import app.receipt.FeedbackPlayer;
import app.receipt.AppSettings;
import app.receipt.ParkingChargeCalculator;
import receipt.TariffSettings;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Context app;
    private ParkingRepository repo;
    /**
     * Built in setUp; recreate replaces the activity, so screen() always asks the controller
     * instead of keeping an instance.
     */
    private ActivityController<SettingsActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestUi.freshStart();
        app = RuntimeEnvironment.getApplication();
        repo = ParkingRepository.Companion.getInstance(app);
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    private SettingsActivity screen() {
        return controller.get();
    }

    private View root() {
        return screen().getWindow().getDecorView();
    }

    private SharedPreferences prefs() {
        // Mode 0 is private; the name must match the file the screen writes to.
        return app.getSharedPreferences("ayarlar", 0);
    }

    private void click(String text) {
        TestUi.click(screen(), text);
    }

    /** Clicks the text inside the card row whose header is the given text. */
    private void clickIn(String header, String text) {
        // The header's parent is its card, so an "Edit" label shared by several cards is clicked
        // only inside the named one.
        TestUi.click((View) find(root(), header).getParent(), text);
    }

    private static AlertDialog shown() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Collects all edit fields of the latest dialog in tree order, which is the order fill and
     * values rely on.
     */
    private static List<EditText> fields() {
        List<EditText> out = new ArrayList<>();
        collect(dialog(), out);
        return out;
    }

    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    private static List<String> values() {
        List<String> out = new ArrayList<>();
        for (EditText field : fields()) out.add(field.getText().toString());
        return out;
    }

    private static void fill(String... values) {
        List<EditText> fields = fields();
        // Sets only the first values.length fields; later fields keep their text, and passing more
        // values than there are fields throws.
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
    }

    private static void press(int which) {
        // Idles after the click so the dialog's follow-up work, and any new dialog, is in place
        // before the next assert.
        shown().getButton(which).performClick();
        idle();
    }

    private static void pick(int index) {
        // Passes the index as both the position and the id, with no row view.
        shown().getListView().performItemClick(null, index, index);
        idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 800 rounds of 25 ms, about 20 seconds; the final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    @Config(shadows = ShadowTrialLicense.class, instrumentedPackages = "app.parking")
    public void workModeHidesTheWashCardAndCheckInFollows() {
        // The wash card starts out visible; choosing Parking Only stores 2 under calisma_modu and
        // removes the card.
        assertNotNull(find(root(), "WASH SERVICES"));
        click("Parking Only");
        assertEquals(2, prefs().getInt("calisma_modu", 0));
        assertNull(find(root(), "WASH SERVICES"));
        // A check-in built afterwards reads the stored mode: OTOPARK, with only the parking choice
        // on screen.
        CheckInActivity checkIn = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        assertEquals("OTOPARK", checkIn.workMode);
        assertNull(find(checkIn.getWindow().getDecorView(), "🚗 Wash"));
        assertNotNull(find(checkIn.getWindow().getDecorView(), "🅿️ Parking"));
    }

    @Test
    public void tariffIsPrefilledSavedAndCharged() {
        clickIn("PARKING TARIFF", "Edit");
        // The defaults are prefilled, with minutes as plain numbers and fees as formatted lira.
        assertEquals(List.of("15", "50,00 ₺", "60", "30,00 ₺", "200,00 ₺"), values());
        // Fees are typed with and without decimals, and both are stored in hundredths, so 40
        // becomes 4000 and 15,00 becomes 1500.
        fill("10", "40", "30", "15,00", "150");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(10, TariffSettings.getFreeMinutes(app));
        assertEquals(4000, TariffSettings.getFirstHourFee(app));
        assertEquals(30, TariffSettings.getIntervalMinutes(app));
        assertEquals(1500, TariffSettings.getIntervalFee(app));
        assertEquals(15000, TariffSettings.getDailyMaxFee(app));
        assertNotNull(find(root(), "First hour fee: 40,00 ₺"));
        // A 100-minute stay costs 7000: 4000 for the first hour plus two started 30-minute
        // intervals at 1500 each for the remaining 40 minutes, which stays below the 15000 daily
        // cap.
        assertEquals(7000, ParkingChargeCalculator.calculate(app, 0, 100 * 60000L, false).feeKurus);
        // Reopening the dialog shows the saved values in the same formats as the defaults.
        clickIn("PARKING TARIFF", "Edit");
        assertEquals(List.of("10", "40,00 ₺", "30", "15,00 ₺", "150,00 ₺"), values());
    }

    @Test
    public void businessInfoIsSavedAndShown() {
        clickIn("BUSINESS INFO", "Edit");
        // The name is saved without its surrounding spaces; the phone and address are stored as
        // typed.
        fill("  Yıldız Oto Yıkama ", "0532 111 22 33", "Atatürk Cd. 5");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Yıldız Oto Yıkama", prefs().getString("isletme", ""));
        assertEquals("0532 111 22 33", prefs().getString("isletme_tel", ""));
        assertEquals("Atatürk Cd. 5", prefs().getString("isletme_adres", ""));
        assertNotNull(find(root(), "Business: Yıldız Oto Yıkama"));
        assertNotNull(find(root(), "Phone: 0532 111 22 33"));
        assertNotNull(find(root(), "Address: Atatürk Cd. 5"));
        clickIn("BUSINESS INFO", "Edit");
        assertEquals(List.of("Yıldız Oto Yıkama", "0532 111 22 33", "Atatürk Cd. 5"), values());
    }

    private ServiceCatalogItem service(String name) {
        // Returns null when no listed item has the name, which is also how a deleted service shows
        // up.
        for (ServiceCatalogItem item : repo.listServiceCatalog()) if (item.name.equals(name)) return item;
        return null;
    }

    @Test
    public void washServicesAreAddedEditedAndDeleted() {
        click("Add Service");
        // With an empty name, the positive button keeps the dialog open and shows the error
        // instead of saving.
        fill("", "100");
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shown().isShowing());
        assertNotNull(find(dialog(), "Service name required"));
        // The dot in 1.500 is read as a thousands separator, giving 1500 lira stored as 150000;
        // the item's type is yikama.
        fill("Seramik Kaplama", "1.500", "90");
        press(AlertDialog.BUTTON_POSITIVE);
        ServiceCatalogItem added = service("Seramik Kaplama");
        assertEquals(150000, added.defaultPriceKurus);
        assertEquals(90, added.durationMinutes);
        assertEquals("yikama", added.type);
        assertNotNull(find(root(), "90 minutes"));

        click("Seramik Kaplama");
        // The edit dialog shows the price as 1500,00, without the currency sign.
        assertEquals(List.of("Seramik Kaplama", "1500,00", "90"), values());
        fill("Seramik Pro", "1750,50", "120");
        press(AlertDialog.BUTTON_POSITIVE);
        ServiceCatalogItem edited = service("Seramik Pro");
        // Editing updates the same catalog row; the comma decimal in 1750,50 is stored as 175050.
        assertEquals(added.id, edited.id);
        assertEquals(175050, edited.defaultPriceKurus);
        assertEquals(120, edited.durationMinutes);

        click("Seramik Pro");
        // Neutral asks for deletion and positive confirms it.
        press(AlertDialog.BUTTON_NEUTRAL);
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(service("Seramik Pro"));
        assertNull(find(root(), "Seramik Pro"));
        // The row stays with aktif set to 0, so the catalog listing leaves it out while the id
        // still exists.
        try (android.database.Cursor c = repo.getDatabase().rawQuery("SELECT aktif FROM hizmet_katalog WHERE id = ?", new String[]{String.valueOf(added.id)})) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
    }

    private BluetoothDevice pairPrinter(String address, String name) {
        // BLUETOOTH_CONNECT is granted first; the shadow adapter then reports this device as its
        // only bonded one.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setBondedDevices(Collections.singleton(device));
        return device;
    }

    @Test
    public void printerIsPickedFromThePairedDevices() {
        click("Pick Printer");
        // With nothing paired yet, the picker shows a pairing hint instead of a device list.
        assertNotNull(find(dialog(), "Pair your ESC/POS thermal printer"));
        pairPrinter("00:11:22:33:44:55", "XP-58");
        click("Pick Printer");
        assertNotNull(find(dialog(), "XP-58 (00:11:22:33:44:55)"));
        // Choosing the first entry stores both the address and the name, and the screen shows them
        // as "name (address)".
        pick(0);
        assertEquals("00:11:22:33:44:55", prefs().getString("yazici_adres", ""));
        assertEquals("XP-58", prefs().getString("yazici_ad", ""));
        assertNotNull(find(root(), "XP-58 (00:11:22:33:44:55)"));
    }

    @Test
    public void paperWidthSwitchesBetween58And80() {
        // Paper width is stored as an index: 0 for 58mm and 1 for 80mm.
        assertNotNull(find(root(), "Paper Size: 58mm"));
        click("80mm'ye Geç");
        assertEquals(1, prefs().getInt("yazici_genislik", 0));
        assertNotNull(find(root(), "Paper Size: 80mm"));
        click("58mm'ye Geç");
        // The default passed here is the opposite value, so a missing key would fail the check.
        assertEquals(0, prefs().getInt("yazici_genislik", 1));
    }

    @Test
    public void testPageBytesReachThePrinterSocket() throws Exception {
        BluetoothDevice device = pairPrinter("00:11:22:33:44:55", "XP-58");
        // The values are written straight to preferences, and recreate makes the screen read them
        // before Test Print.
        prefs().edit().putString("isletme", "Yıldız Oto").putString("yazici_adres", "00:11:22:33:44:55").commit();
        controller.recreate();
        click("Test Print");
        // Printing finishes off the main thread, so the test waits for the success toast before
        // reading the socket.
        await(() -> "Test print OK!".equals(ShadowToast.getTextOfLatestToast()));
        // The printed bytes are read back from the output sink of the shadow socket for the
        // printer's SPP UUID.
        InputStream sink = shadowOf(device.createRfcommSocketToServiceRecord(ReceiptPrinter.SPP_UUID)).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        assertEquals(bytes.length, sink.read(bytes));
        String page = new String(bytes, "US-ASCII");
        assertTrue(page.startsWith(new String(ReceiptPrinter.ESC_INIT, "US-ASCII")));
        // The business name is written in ASCII, so the dotless ı of Yıldız comes out as i,
        // followed by a line feed.
        assertTrue(page.contains("Yildiz Oto\n"));
        assertTrue(page.contains("YAZICI AYARI TAMAMLANDI"));
    }

    private long record(String plate, long exit) {
        // An exit of 0 makes an open ICERIDE record entered now; any other exit makes a TAMAMLANDI
        // record entered an hour earlier. Notes, parking slot and key hook are filled so the purge
        // test can see them cleared.
        ContentValues v = new ContentValues();
        v.put("arac_id", repo.findOrCreateVehicle(plate, "", "", null));
        v.put("giris_zamani", exit == 0 ? System.currentTimeMillis() : exit - 3600000L);
        v.put("cikis_zamani", exit);
        v.put("durum", exit == 0 ? "ICERIDE" : "TAMAMLANDI");
        v.put("mod", "OTOPARK");
        v.put("notlar", "müşteri notu");
        v.put("park_yeri", "B7");
        v.put("anahtar_askisi", "12");
        return repo.getDatabase().insert("kayit", null, v);
    }

    /**
     * Binds each argument as a string and returns the first column of the first row; each query
     * used here returns a single row.
     */
    private int count(String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        try (android.database.Cursor c = ParkingRepository.Companion.getInstance(app).getDatabase().rawQuery(sql, a)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private void chooseFile(Uri uri) {
        click("Restore from Backup");
        // Restore must open the system document picker for a result; the test answers it with
        // RESULT_OK and the file URI.
        Intent picker = shadowOf(screen()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(screen()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    @Test
    public void backupIsSharedAndRestoresTheRecordsItHeld() throws Exception {
        // The backup is taken while only one record exists; the record added afterwards must
        // disappear on restore.
        record("34ABC123", 0);
        click("Backup Database & Share");
        Intent chooser = shadowOf(screen()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/octet-stream", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.bradetor.otoparkkolay.files", shared.getAuthority());
        File[] backups = new File(app.getCacheDir(), "paylasim").listFiles();
        assertEquals(1, backups.length);
        // Exactly one backup file is in cache/paylasim, named with digit groups of 8 and 4, and
        // the shared URI points at it.
        assertTrue(backups[0].getName().matches("OtoparkKolay_Yedek_\\d{8}_\\d{4}\\.db"));
        assertTrue(shared.getPath().endsWith(backups[0].getName()));

        record("06XY45", 0);
        assertEquals(2, count("SELECT COUNT(*) FROM kayit"));
        chooseFile(Uri.fromFile(backups[0]));
        assertNotNull(find(dialog(), "Restore this backup?"));
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming replaces the data: only the 34ABC123 record from before the backup remains,
        // and the temporary geri_yukle.db copy is gone.
        assertEquals(1, count("SELECT COUNT(*) FROM kayit"));
        assertEquals(1, count("SELECT COUNT(*) FROM kayit k JOIN arac a ON a.id = k.arac_id WHERE a.plaka_norm = '34ABC123'"));
        assertFalse(new File(app.getCacheDir(), "geri_yukle.db").exists());
        // The restart (ResultTask kind 1) waits on the looper, 500 ms ahead; it is not run here.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
    }

    @Test
    public void aFileThatIsNotABackupOfThisAppIsRefused() throws Exception {
        record("34ABC123", 0);
        File text = new File(app.getCacheDir(), "notes.txt");
        // A plain text file fails the database check.
        Files.write(text.toPath(), "not a database".getBytes("UTF-8"));
        chooseFile(Uri.fromFile(text));
        assertEquals("The chosen file is not a database backup.", ShadowToast.getTextOfLatestToast());
        File other = new File(app.getCacheDir(), "other.db");
        // A real SQLite file without this app's tables gets the second message. Neither file
        // reaches the confirmation dialog, leaves the temporary copy behind or touches the single
        // record.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(other, null);
        db.execSQL("CREATE TABLE notes (id INTEGER)");
        db.close();
        chooseFile(Uri.fromFile(other));
        assertEquals("This file is not a backup of this app.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(new File(app.getCacheDir(), "geri_yukle.db").exists());
        assertEquals(1, count("SELECT COUNT(*) FROM kayit"));
    }

    @Test
    public void privacyNoticeIsAccepted() {
        assertNotNull(find(root(), "Pending Consent"));
        click("View Privacy Notice");
        assertNotNull(find(dialog(), "PRIVACY NOTICE & CONSENT"));
        press(AlertDialog.BUTTON_POSITIVE);
        // kvkk_onay holds the acceptance time, so any value above 0 means the notice was accepted.
        assertTrue(prefs().getLong("kvkk_onay", 0) > 0);
        assertNotNull(find(root(), "Consent Accepted"));
        click("View Privacy Notice");
        // Once the notice is accepted, its positive button offers renewal instead.
        assertEquals("Renew Consent", shown().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void retentionDaysAreChosen() {
        assertNotNull(find(root(), "Retention: 365 Days"));
        click("✎ Change");
        // Option 1 stores 90 days.
        pick(1);
        assertEquals(90, prefs().getInt("kvkk_saklama_gun", 0));
        assertNotNull(find(root(), "Retention: 90 Days"));
        click("✎ Change");
        pick(4);
        // Option 4 stores 0, shown as Indefinite; the default of 365 passed to the read makes a
        // missing key fail.
        assertEquals(0, prefs().getInt("kvkk_saklama_gun", 365));
        assertNotNull(find(root(), "Retention: Indefinite"));
    }

    private void message(String status, long sent) {
        // Inserts a queue row whose creation and send times are both sent.
        ContentValues v = new ContentValues();
        v.put("telefon", "05321112233");
        v.put("metin", "Aracınız hazır");
        v.put("durum", status);
        v.put("olusturma_zamani", sent);
        v.put("gonderilme_zamani", sent);
        repo.getDatabase().insert("mesaj_kuyruk", null, v);
    }

    @Test
    public void purgeClearsOnlyRecordsClosedBeforeTheCutoff() throws Exception {
        long day = 86400000L, now = System.currentTimeMillis();
        // Creates three records: one closed 60 days ago, one closed 5 days ago, and one still
        // open.
        long old = record("34ABC123", now - 60 * day), recent = record("06XY45", now - 5 * day), open = record("35KL678", 0);
        File photo = new File(app.getFilesDir(), "old.jpg"), kept = new File(app.getFilesDir(), "recent.jpg");
        Files.write(photo.toPath(), new byte[]{1});
        Files.write(kept.toPath(), new byte[]{1});
        // The old and recent records each get a photo row pointing at a real file, plus a kontrol
        // row.
        for (Object[] p : new Object[][]{{old, photo}, {recent, kept}}) {
            ContentValues v = new ContentValues();
            v.put("kayit_id", (Long) p[0]);
            v.put("yuz", "ON");
            v.put("asama", "GIRIS");
            v.put("dosya", ((File) p[1]).getPath());
            v.put("zaman", now);
            repo.getDatabase().insert("kayit_foto", null, v);
            ContentValues k = new ContentValues();
            k.put("kayit_id", (Long) p[0]);
            repo.getDatabase().insert("kontrol", null, k);
        }
        // Queues three messages: sent 60 days ago, pending since 60 days ago, and sent yesterday.
        message("GONDERILDI", now - 60 * day);
        message("BEKLIYOR", now - 60 * day);
        message("GONDERILDI", now - day);

        // With retention set to 0, the purge is refused by a toast before any dialog appears.
        prefs().edit().putInt("kvkk_saklama_gun", 0).commit();
        controller.recreate();
        click("Purge Expired Records");
        assertEquals("Retention is set to indefinite. Set a day limit first.", ShadowToast.getTextOfLatestToast());

        // With 30 days, the cutoff falls between the two closed records.
        prefs().edit().putInt("kvkk_saklama_gun", 30).commit();
        controller.recreate();
        click("Purge Expired Records");
        press(AlertDialog.BUTTON_POSITIVE);
        // The old record loses its photo file and its photo and kontrol rows. The record row
        // itself stays, with slot and hook cleared and its note replaced.
        assertFalse(photo.exists());
        assertTrue(kept.exists());
        assertEquals(0, count("SELECT COUNT(*) FROM kayit_foto WHERE kayit_id = ?", old));
        assertEquals(0, count("SELECT COUNT(*) FROM kontrol WHERE kayit_id = ?", old));
        assertEquals(1, count("SELECT COUNT(*) FROM kayit WHERE id = ? AND park_yeri = '' AND anahtar_askisi = '' AND notlar <> 'müşteri notu'", old));
        // The recent and open records keep everything.
        assertEquals(1, count("SELECT COUNT(*) FROM kayit_foto WHERE kayit_id = ?", recent));
        assertEquals(1, count("SELECT COUNT(*) FROM kontrol WHERE kayit_id = ?", recent));
        assertEquals(2, count("SELECT COUNT(*) FROM kayit WHERE id IN (?, ?) AND notlar = 'müşteri notu' AND park_yeri = 'B7'", recent, open));
        // Only sent messages older than the cutoff are removed; the old pending one and
        // yesterday's message stay, leaving 2.
        assertEquals(0, count("SELECT COUNT(*) FROM mesaj_kuyruk WHERE durum = 'GONDERILDI' AND gonderilme_zamani < ?", now - 30 * day));
        assertEquals(2, count("SELECT COUNT(*) FROM mesaj_kuyruk"));
    }

    @Test
    public void soundAndVibrationSwitchesAreHonoured() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Both switches start out checked; each click toggles one and stores it under ses or
        // titresim.
        CheckBox sound = (CheckBox) find(root(), "Operation Sounds"), vibration = (CheckBox) find(root(), "Vibration Feedback");
        assertTrue(sound.isChecked() && vibration.isChecked());
        sound.performClick();
        vibration.performClick();
        assertFalse(prefs().getBoolean("ses", true));
        assertFalse(prefs().getBoolean("titresim", true));
        // With both switches off, an alert plays no tone and does not vibrate; turning them back
        // on gives one tone and a vibration.
        FeedbackPlayer.playAlert(app);
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertFalse(shadowOf(vibrator).isVibrating());
        sound.performClick();
        vibration.performClick();
        FeedbackPlayer.playAlert(app);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void languageSwitchStoresDilAndRelaunches() {
        // Each click toggles dil, first to 2 and then to 1.
        click("Change Language");
        assertEquals(2, prefs().getInt("dil", 0));
        click("Change Language");
        assertEquals(1, prefs().getInt("dil", 0));
        // The relaunch (ResultTask kind 1) waits on the looper, 500 ms ahead; it is not run here.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
        ((App) app).onCreate();
        // Rerunning App.onCreate applies the stored dil of 1 and turns the static English flag
        // off.
        assertFalse(AppSettings.english);
        // Puts the static flag back, since the other tests click English labels.
        AppSettings.english = true;
    }

    @Test
    public void helpLicenceAndBack() {
        click("User Manual & Help");
        // Both buttons only start the named activity, and the ‹ button finishes the screen.
        assertEquals(HelpActivity.class.getName(), shadowOf(screen()).getNextStartedActivity().getComponent().getClassName());
        click("License & Activation");
        assertEquals(LicenseActivity.class.getName(), shadowOf(screen()).getNextStartedActivity().getComponent().getClassName());
        click("‹");
        assertTrue(screen().isFinishing());
    }

    private File apk(String content) throws Exception {
        // Holds the served file's bytes; tests rewrite this file to change what gets downloaded.
        File file = new File(app.getFilesDir(), "update.apk");
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    private void checkForUpdate(UpdateServer server) throws Exception {
        // Points the update address at the local server and notes the dialog count and latest
        // toast. The wait then ends on either a new dialog or a changed toast.
        prefs().edit().putString("guncelleme_adresi", server.descriptionUrl()).commit();
        int dialogs = ShadowDialog.getShownDialogs().size();
        String toast = ShadowToast.getTextOfLatestToast();
        click("Check for Updates");
        await(() -> ShadowDialog.getShownDialogs().size() > dialogs || !java.util.Objects.equals(ShadowToast.getTextOfLatestToast(), toast));
    }

    @Test
    public void aMandatoryUpdateIsDownloadedCheckedAndInstalled() throws Exception {
        File apk = apk("APK v2 bytes");
        UpdateServer server = new UpdateServer(0, apk, 2, "2.0", 2, "Hata düzeltmeleri");
        try {
            // Install permission is granted, so the positive button goes straight to downloading.
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            checkForUpdate(server);
            assertNotNull(find(dialog(), "New version: 2.0"));
            assertNotNull(find(dialog(), "This update is required."));
            // A required update hides the negative button and ignores back.
            assertTrue(shown().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
            shown().onBackPressed();
            assertTrue(shown().isShowing());
            press(AlertDialog.BUTTON_POSITIVE);
            ProgressBar progress = (ProgressBar) findProgress(dialog());
            // The download runs in the background, and the install intent appears once it
            // finishes.
            await(() -> shadowOf(screen()).peekNextStartedActivity() != null);
            Intent install = shadowOf(screen()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // Installs through the app's .files content authority with the package-archive type.
            // The file in cache/guncelleme matches the served bytes, and progress reads 100.
            assertEquals("com.bradetor.otoparkkolay.files", install.getData().getAuthority());
            File downloaded = new File(new File(app.getCacheDir(), "guncelleme"), "OtoparkYikamaKolay_2.0.apk");
            assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(downloaded.toPath()));
            assertEquals(100, progress.getProgress());
        } finally {
            // Stops the server even when an assert fails.
            server.stop();
        }
    }

    private static View findProgress(View view) {
        // Returns the first ProgressBar found depth-first, or null.
        if (view instanceof ProgressBar) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findProgress(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void updateRefusalsAndPermission() throws Exception {
        File apk = apk("APK v2 bytes");
        UpdateServer current = new UpdateServer(0, apk, 1, "1.0", 0, "");
        UpdateServer newer = new UpdateServer(0, apk, 3, "3.0", 0, "");
        try {
            checkForUpdate(current);
            // A server offering 1.0 only produces the up-to-date toast, which carries the
            // installed version name.
            assertEquals("You're on the latest version (0.1.0)", ShadowToast.getTextOfLatestToast());

            checkForUpdate(newer);
            // The 3.0 update is optional, so its negative button is visible.
            assertEquals(View.VISIBLE, shown().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
            // Without install permission, the positive button leads to a dialog whose own positive
            // button opens the unknown-sources settings for this package.
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
            press(AlertDialog.BUTTON_POSITIVE);
            assertNotNull(find(dialog(), "allow install from this source"));
            press(AlertDialog.BUTTON_POSITIVE);
            Intent settings = shadowOf(screen()).getNextStartedActivity();
            assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
            assertEquals("package:com.bradetor.otoparkkolay", settings.getDataString());

            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            // Rewriting the file after the server was set up makes the download fail its SHA-256
            // check. No install starts, and cache/guncelleme is left empty.
            Files.write(apk.toPath(), "APK v3 tampered".getBytes("UTF-8"));
            checkForUpdate(newer);
            press(AlertDialog.BUTTON_POSITIVE);
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Update could not be downloaded"));
            assertTrue(ShadowToast.getTextOfLatestToast().contains("SHA-256 mismatch"));
            assertNull(shadowOf(screen()).getNextStartedActivity());
            assertEquals(0, new File(app.getCacheDir(), "guncelleme").listFiles().length);
        } finally {
            current.stop();
            newer.stop();
        }
    }
}
