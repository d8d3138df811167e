/*
 * Drives CheckInActivity end to end under Robolectric with a trial-licence shadow. Each test types
 * into the form, ticks catalogue services, taps the damage map and answers dialogs. It then checks
 * what reached the database through ParkingRepository, along with vibration, toasts, started
 * intents and printer bytes. start writes the work mode before building the activity; save fills
 * the plate and customer and presses START CHECK-IN; pick and press act on the latest dialog, then
 * drain the main looper. After a save, a list dialog opens: entry 0 leads to printing and sharing,
 * 1 to WhatsApp and 2 to the record detail.
 */
package com.bradetor.otoparkkolay;

import static com.bradetor.otoparkkolay.TestUi.click;
import static com.bradetor.otoparkkolay.TestUi.dialog;
import static com.bradetor.otoparkkolay.TestUi.find;
import static com.bradetor.otoparkkolay.TestUi.idle;
import static com.bradetor.otoparkkolay.TestUi.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.parking.ParkingRecord;
import app.parking.ParkingRepository;
import app.parking.RecordPhoto;
import app.parking.RecordService;
import app.parking.ReceiptPrinter;
import app.parking.ShadowTrialLicense;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTrialLicense.class, instrumentedPackages = "app.parking")
public class CheckInActivityTest {
    private ParkingRepository repo;

    @Before
    public void setUp() {
        TestUi.freshStart();
        // Fetched after freshStart; it reaches the database the screens write to.
        repo = ParkingRepository.Companion.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The mode is committed before the activity is built because onCreate reads calisma_modu. Mode
     * 0 offers the Parking and Combined tabs and saves combined records by default; mode 1 is wash
     * only.
     */
    private static CheckInActivity start(int mode) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ayarlar", 0).edit().putInt("calisma_modu", mode).commit();
        return Robolectric.buildActivity(CheckInActivity.class).setup().get();
    }

    private long count(String sql) {
        return DatabaseUtils.longForQuery(repo.getDatabase(), sql, null);
    }

    /** Ticks the catalogue service of that name. */
    private static void tick(Activity activity, String service) {
        ((ViewGroup) find(activity.getWindow().getDecorView(), service).getParent()).getChildAt(0).performClick();
    }

    /** Picks an entry of the list dialog shown last. */
    private static void pick(int index) {
        // performItemClick needs no row view, so null is passed, with the index used as both
        // position and id.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, index, index);
        idle();
    }

    /**
     * Clicks a button of the latest AlertDialog, such as BUTTON_POSITIVE, then lets posted work
     * run.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Types the plate and the customer and saves; returns the new record. */
    private ParkingRecord save(CheckInActivity activity, String plate) {
        // The customer phone typed here is the number the WhatsApp test expects later.
        activity.etPlate.setText(plate);
        activity.etCustomerName.setText("Ali Veli");
        activity.etCustomerPhone.setText("0532 123 4567");
        click(activity, "START CHECK-IN");
        // The newest active record comes first, so get(0) is the one just saved.
        return repo.listActiveRecords().get(0);
    }

    /**
     * A down and an up at the same point make a single tap at (x, y). idle then lets the dialog it
     * opens appear.
     */
    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void savingWritesTheRecordItsPhotosAndServicesThenOpensTheDetail() {
        // Mode 0, so the record is saved as combined (BIRLESIK) in the waiting state BEKLIYOR.
        CheckInActivity activity = start(0);
        activity.etBrandModel.setText("Renault Clio");
        activity.etColor.setText("Beyaz");
        activity.etParkYeri.setText("A-12");
        tick(activity, "Motor Yıkama");
        // Skip All marks all four entry photos as skipped, so each side shows Skipped.
        click(activity, "Skip All");
        assertEquals(4, texts(activity.getWindow().getDecorView()).stream().filter(t -> t.contains("Skipped")).count());
        ParkingRecord record = save(activity, "34 abc 123");
        assertEquals("34ABC123", record.plateNorm);
        assertEquals("BEKLIYOR", record.status);
        assertEquals("BIRLESIK", record.mode);
        assertEquals("Renault Clio", record.brandModel);
        assertEquals("Ali Veli", record.customerName);
        assertEquals("0532 123 4567", record.customerPhone);
        assertEquals("A-12", record.parkingSpot);
        // The total is the one ticked service: Motor Yıkama at 20000 kuruş, 200 lira.
        assertEquals(20000, record.totalKurus);
        List<RecordService> services = repo.listServices(record.id);
        assertEquals(1, services.size());
        assertEquals("Motor Yıkama", services.get(0).serviceName);
        List<RecordPhoto> photos = repo.listPhotos(record.id, "giris");
        assertEquals(4, photos.size());
        for (RecordPhoto photo : photos) assertTrue(photo.skipped);
        assertEquals("Beyaz", repo.getVehicleByPlate("34ABC123").color);
        // With no damage marks, no inspection row is found.
        assertNull(repo.getInspection(record.id));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Android vibration pattern: no delay, 80 ms on, 60 ms off, 80 ms on.
        assertArrayEquals(new long[]{0, 80, 60, 80}, shadowOf(vibrator).getPattern());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Vehicle check-in saved! (#" + record.id + ")"));

        assertTrue(texts(dialog()).contains("Check-in Done (#" + record.id + ")"));
        // The third entry opens RecordDetailActivity with the record id and finishes the check-in
        // screen.
        pick(2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(record.id, detail.getLongExtra("extra_record_id", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aKnownPlateFillsTheFormAndAnOpenRecordWarnsBeforeASecondCheckIn() {
        // Creates a customer and a vehicle linked to them. It adds a subscription from 0 to
        // Long.MAX_VALUE, which covers any clock, and an open record inserted straight into kayit.
        long customer = repo.findOrCreateCustomer("Ayşe Kaya", "05551112233", "");
        long vehicle = repo.findOrCreateVehicle("34ABC123", "Fiat Egea", "Kırmızı", customer);
        ContentValues sub = new ContentValues();
        sub.put("arac_id", vehicle);
        sub.put("baslangic_zamani", 0L);
        sub.put("bitis_zamani", Long.MAX_VALUE);
        repo.getDatabase().insert("abone", null, sub);
        ContentValues open = new ContentValues();
        open.put("arac_id", vehicle);
        open.put("giris_zamani", 1L);
        open.put("durum", "ICERIDE");
        open.put("mod", "OTOPARK");
        long openId = repo.getDatabase().insert("kayit", null, open);

        CheckInActivity activity = start(0);
        // A partial plate finds nothing: the photo frame keeps one child and no warning shows.
        activity.etPlate.setText("34A");
        assertEquals(1, activity.photoFrame.getChildCount());
        assertEquals(View.GONE, activity.tvOpenRecordWarning.getVisibility());
        // The full plate, typed in lower case, matches the stored vehicle. The warning names the
        // open record's id, the subscriber badge shows, and the form fills from the vehicle and
        // its customer.
        activity.etPlate.setText("34abc123");
        assertTrue(texts(activity.photoFrame).toString().contains("34"));
        assertEquals(View.VISIBLE, activity.tvOpenRecordWarning.getVisibility());
        assertTrue(activity.tvOpenRecordWarning.getText().toString().contains("Open record exists for this plate! (#" + openId));
        assertEquals(View.VISIBLE, activity.tvSubscriberBadge.getVisibility());
        assertEquals("Fiat Egea", activity.etBrandModel.getText().toString());
        assertEquals("Kırmızı", activity.etColor.getText().toString());
        assertEquals("Ayşe Kaya", activity.etCustomerName.getText().toString());
        assertEquals("05551112233", activity.etCustomerPhone.getText().toString());

        // With an open record, the save stops at a warning dialog and writes nothing. Confirming
        // adds a second record for the vehicle.
        click(activity, "START CHECK-IN");
        assertTrue(texts(dialog()).contains("Open Record Warning"));
        assertEquals(1, count("SELECT COUNT(*) FROM kayit"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, count("SELECT COUNT(*) FROM kayit WHERE arac_id = " + vehicle));
    }

    @Test
    public void anEmptyPlateSavesNothingAndAPlateOutsideTheFormatAsksFirst() {
        CheckInActivity activity = start(0);
        // A blank plate only shows a toast; no dialog opens and no row is written.
        activity.etPlate.setText("   ");
        click(activity, "START CHECK-IN");
        assertEquals("Please enter a valid plate!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, count("SELECT COUNT(*) FROM kayit"));

        // The format warning appears while typing and shows the normalised plate. Saving asks
        // first, and confirming stores XYZ123.
        activity.etPlate.setText("XYZ 123");
        assertTrue(activity.tvOpenRecordWarning.getText().toString().contains("Non-standard or foreign plate format (XYZ123)"));
        click(activity, "START CHECK-IN");
        assertTrue(texts(dialog()).contains("Plate Format Warning"));
        assertEquals(0, count("SELECT COUNT(*) FROM kayit"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("XYZ123", repo.listActiveRecords().get(0).plateNorm);
    }

    @Test
    public void pickedServicesMakeTheTotalAndAServiceAddedInSettingsIsOffered() {
        // Adds a service through SettingsActivity's dialog: the first field is the name and the
        // second the price in lira.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, "Add Service");
        List<EditText> fields = new ArrayList<>();
        collectFields(dialog(), fields);
        fields.get(0).setText("Seramik Kaplama");
        fields.get(1).setText("1500");
        press(AlertDialog.BUTTON_POSITIVE);

        CheckInActivity activity = start(0);
        tick(activity, "Motor Yıkama");
        tick(activity, "Seramik Kaplama");
        // 200 + 1500 = 1700 lira, shown grouped. Unticking Motor Yıkama drops the total to 1500.
        assertEquals("Services Total: 1.700,00 ₺", activity.tvTotalServicePrice.getText().toString());
        tick(activity, "Motor Yıkama");
        assertEquals("Services Total: 1.500,00 ₺", activity.tvTotalServicePrice.getText().toString());
    }

    private static void collectFields(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectFields(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void theWorkModeTabsFollowTheSettingAndParkingSavesARecordInside() {
        // Mode 1 fixes the work mode to YIKAMA and shows no Parking or Combined tab.
        CheckInActivity washOnly = start(1);
        assertEquals("YIKAMA", washOnly.workMode);
        assertNull(find(washOnly.getWindow().getDecorView(), "Parking"));
        assertNull(find(washOnly.getWindow().getDecorView(), "Combined"));

        CheckInActivity activity = start(0);
        tick(activity, "Motor Yıkama");
        // Switching to Parking hides the services section, and the earlier tick does not carry
        // over. The record is saved inside (ICERIDE) with no services.
        click(activity, "Parking");
        assertNull(find(activity.getWindow().getDecorView(), "WASH & CARE SERVICES"));
        ParkingRecord record = save(activity, "06XY456");
        assertEquals("ICERIDE", record.status);
        assertEquals("OTOPARK", record.mode);
        assertEquals(0, repo.listServices(record.id).size());

        // The back arrow finishes the activity.
        click(activity, "‹");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sidePhotosComeFromTheCameraAppStampedOrAsAPlaceholder() throws Exception {
        CheckInActivity activity = start(0);
        activity.etPlate.setText("34ABC123");
        // With no camera app available, the first Take writes a placeholder image for side on.
        click(activity, "Take");
        assertEquals("No camera, placeholder generated", ShadowToast.getTextOfLatestToast());
        File placeholder = activity.sidePhotoFiles.get("on");
        assertTrue(placeholder.getName().endsWith("_on_giris.jpg") && placeholder.length() > 0);

        // Registers a camera app for ACTION_IMAGE_CAPTURE. The next Take then launches it for a
        // result, with request code 2001 and an output Uri under the app's files authority.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(activity, "Take");
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2001, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.bradetor.otoparkkolay.files", output.getAuthority());
        File raw = activity.pendingPhotoFile;
        assertEquals(new File(activity.getFilesDir(), "medya"), raw.getParentFile());
        // Writes a real 400 × 300 JPEG into the pending file, as a camera app would, before the
        // result is delivered.
        try (FileOutputStream out = new FileOutputStream(raw)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // On RESULT_OK the raw file is stamped into a new file for side arka, and the raw file is
        // deleted.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        File stamped = activity.sidePhotoFiles.get("arka");
        assertTrue(stamped.getName().endsWith("_arka_giris.jpg") && stamped.length() > 0);
        assertFalse(raw.exists());

        ParkingRecord record = save(activity, "34ABC123");
        // Entry photos in order: the placeholder is stored but flagged skipped, and the stamped
        // photo is not. The third side has no file, and the fourth is flagged skipped.
        List<RecordPhoto> photos = repo.listPhotos(record.id, "giris");
        assertEquals(placeholder.getAbsolutePath(), photos.get(0).file);
        assertTrue(photos.get(0).skipped);
        assertEquals(stamped.getAbsolutePath(), photos.get(1).file);
        assertFalse(photos.get(1).skipped);
        assertEquals("", photos.get(2).file);
        assertTrue(photos.get(3).skipped);
    }

    @Test
    public void damageMarksAreAddedDeletedAndSavedWithTheRecord() {
        CheckInActivity activity = start(0);
        View map = activity.damageMarkerView;
        // Taps at a third of the width and a quarter of the height. The dialog's type spinner and
        // note field are found by their position beside the label.
        float x = map.getWidth() / 3f, y = map.getHeight() / 4f;
        tap(map, x, y);
        Spinner type = (Spinner) ((ViewGroup) ((ViewGroup) find(dialog(), "Damage / Defect Type:").getParent())).getChildAt(1);
        // Spinner index 1 is Göçük, as the mark list shows later; the note is sağ kapı.
        type.setSelection(1);
        ((EditText) ((ViewGroup) type.getParent()).getChildAt(3)).setText("sağ kapı");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, activity.damageMarkerView.getMarkers().size());
        // Tapping the same point lists the existing mark, and confirming deletes it.
        tap(map, x, y);
        assertTrue(texts(dialog()).toString().contains("1. Göçük"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, activity.damageMarkerView.getMarkers().size());
        // A third tap, confirmed with the default type, adds a Çizik mark. It is saved with the
        // record as JSON holding the type and ratio coordinates.
        tap(map, x, y);
        press(AlertDialog.BUTTON_POSITIVE);

        ParkingRecord record = save(activity, "34ABC123");
        String json = repo.getInspection(record.id).hasarNoktalariJson;
        assertTrue(json, json.contains("\"type\":\"Çizik\"") && json.contains("xRatio"));
        // Two markers with equal fields collapse to one in a set, so Marker compares by value.
        assertEquals(1, new LinkedHashSet<>(List.of(new app.parking.Marker(null, 0.5f, 0.5f, "Çizik", ""), new app.parking.Marker(null, 0.5f, 0.5f, "Çizik", ""))).size());
    }

    @Test
    public void theEntryTicketIsPrintedOnThePickedPairedPrinter() throws Exception {
        CheckInActivity activity = start(0);
        ParkingRecord first = save(activity, "34ABC123");
        // The first entry, then Print Thermal Receipt. Without Bluetooth permission and paired
        // devices, the No Bluetooth Printer dialog appears.
        pick(0);
        click(dialog(), "Print Thermal Receipt");
        assertTrue(texts(dialog()).contains("No Bluetooth Printer"));

        // Grants BLUETOOTH_CONNECT and pairs two printers, kept in insertion order so that index 1
        // is Printer B.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        LinkedHashSet<BluetoothDevice> paired = new LinkedHashSet<>();
        for (String name : new String[]{"Printer A", "Printer B"}) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(name.equals("Printer A") ? "00:11:22:33:44:55" : "00:11:22:33:44:66");
            shadowOf(device).setName(name);
            paired.add(device);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);
        // A second check-in of the same plate, confirmed through the open-record warning, so its
        // id is first.id + 1.
        click(activity, "START CHECK-IN");
        press(AlertDialog.BUTTON_POSITIVE);
        pick(0);
        click(dialog(), "Print Thermal Receipt");
        assertTrue(texts(dialog()).contains("Select Printer"));
        // With two paired printers a choice is offered, and the ticket goes to Printer B over an
        // RFCOMM socket with SPP_UUID.
        pick(1);
        assertEquals("Sending to Printer B...", ShadowToast.getTextOfLatestToast());
        BluetoothDevice printer = new ArrayList<>(paired).get(1);
        // The shadow socket keeps what was written, so reading it back gives the bytes the printer
        // would receive.
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(ReceiptPrinter.SPP_UUID)).getOutputStreamSink();
        String text = new String(sink.readAllBytes(), StandardCharsets.US_ASCII);
        // The ticket starts with the ESC/POS reset ESC @ and uses plain ASCII labels such as
        // Musteri. It ends with four line feeds and a GS V cut command.
        assertTrue(text.startsWith("\u001b@") && text.contains("ARAC GIRIS VE KABUL FISI") && text.contains("34ABC123"));
        assertTrue(text.contains("#" + (first.id + 1)) && text.contains("Musteri:") && text.contains("Ali Veli"));
        assertTrue(text.endsWith("\n\n\n\n\u001dVA\u0010"));
        // The completion toast is posted, so it appears only after the looper runs.
        idle();
        assertEquals("Print completed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTicketGoesByWhatsAppOrIsSharedAsText() {
        CheckInActivity activity = start(0);
        ParkingRecord record = save(activity, "34ABC123");
        // The second entry opens the WhatsApp ticket dialog.
        pick(1);
        assertTrue(texts(dialog()).contains("Send WhatsApp Ticket"));
        click(dialog(), "Send Receipt via WhatsApp");
        Intent whatsApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        String uri = whatsApp.getData().toString();
        // The phone 0532 123 4567 is sent as 905321234567: spaces are dropped and the leading 0 is
        // replaced by 90.
        assertTrue(uri, uri.startsWith("https://api.whatsapp.com/send?phone=905321234567&text=") && uri.contains("34ABC123"));

        // Another check-in of the same plate is confirmed through the warning, and the first entry
        // then leads to the general share button.
        click(activity, "START CHECK-IN");
        press(AlertDialog.BUTTON_POSITIVE);
        pick(0);
        click(dialog(), "SMS / General Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain-text ACTION_SEND carrying the ticket text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("*Plaka:* 34ABC123"));
    }
}
