/*
 * Robolectric tests of the record detail screen: showing a record, status steps of a wash job,
 * delivery with each payment type, debts, cancelling, receipts, contacting the customer, service
 * lines, bay edits, checklist, damage map and exit photos. Each test inserts a kayit row through
 * record, where wash is a 30-minute wash job with one 250 TL service, and opens the screen with
 * extra_record_id. It then clicks buttons by their text and answers dialogs through fill, positive
 * and item. Finally it checks the repository and the redrawn content. Amounts are stored in kuruş,
 * so 25000 shows as 250,00 ₺.
 */
package com.bradetor.otoparkkolay;

import static com.bradetor.otoparkkolay.TestUi.click;
import static com.bradetor.otoparkkolay.TestUi.dialog;
import static com.bradetor.otoparkkolay.TestUi.find;
import static com.bradetor.otoparkkolay.TestUi.idle;
import static com.bradetor.otoparkkolay.TestUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import app.parking.ActionClickListener;
import app.parking.ParkingRecord;
import app.parking.PrintOrShareCallback;
import app.parking.ParkingRepository;
import app.parking.RecordService;

@RunWith(RobolectricTestRunner.class)
public class RecordDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ParkingRepository repo;

    @Before
    public void setUp() throws Exception {
        TestUi.freshStart();
        repo = ParkingRepository.Companion.getInstance(app);
    }

    /** A record of plate, mode and status that entered the given minutes ago, with one service of the given price. */
    private long record(String plate, String mode, String status, String customer, String phone, long minutesAgo, long service) {
        // A customer is found or created only when a name is given; the record always gets bay B7
        // and key hook A4.
        Long customerId = customer == null ? null : repo.findOrCreateCustomer(customer, phone, "");
        ContentValues v = new ContentValues();
        v.put("arac_id", repo.findOrCreateVehicle(plate, "Fiat Egea", "", customerId));
        v.put("giris_zamani", System.currentTimeMillis() - minutesAgo * 60000L);
        v.put("durum", status);
        v.put("mod", mode);
        v.put("park_yeri", "B7");
        v.put("anahtar_askisi", "A4");
        long id = repo.getDatabase().insert("kayit", null, v);
        // No service line is added when service is 0, which gives a job with nothing to charge.
        if (service > 0) repo.addService(id, null, "İç Dış Yıkama", service);
        return id;
    }

    private long wash(String status) {
        return record("34ABC123", "YIKAMA", status, null, null, 30, 25000);
    }

    private RecordDetailActivity start(long id) {
        Intent intent = new Intent(app, RecordDetailActivity.class).putExtra("extra_record_id", id);
        return Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();
    }

    private long count(String sql) {
        return DatabaseUtils.longForQuery(repo.getDatabase(), sql, null);
    }

    /**
     * Fills the first values.length fields of the latest dialog in the order edits finds them; the
     * dialog must have at least that many fields.
     */
    private static void fill(String... values) {
        List<EditText> fields = new ArrayList<>();
        edits(dialog(), fields);
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
    }

    /**
     * A depth-first walk, so fields come out in their order in the layout tree.
     */
    private static void edits(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) edits(((ViewGroup) view).getChildAt(i), out);
    }

    /**
     * Counts each ImageView in the tree, used as the number of photos shown.
     */
    private static int images(View view) {
        int n = view instanceof ImageView ? 1 : 0;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += images(((ViewGroup) view).getChildAt(i));
        return n;
    }

    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's database writes and redraws finish before the test asserts.
        idle();
    }

    private static void item(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        idle();
    }

    private static Intent sent(Activity activity) {
        // Share actions start a chooser, and the intent being shared is the one wrapped in its
        // EXTRA_INTENT.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsTheRecordWithServicesChecklistAndPhotos() throws Exception {
        // Entered 130 minutes ago, which gives the elapsed time of 2 h 10 min checked below.
        long id = record("34ABC123", "YIKAMA", "BEKLIYOR", "Ayşe Kaya", "05551112233", 130, 25000);
        repo.addService(id, null, "Cila", 15000);
        // An oil status of 2 shows as "Engine oil: Low", and the one-marker JSON as Damage Map
        // (1).
        repo.insertInspection(id, "32 PSI", "34 PSI", 1, 2, "", "[{\"id\":\"a\",\"xRatio\":0.3,\"yRatio\":0.4}]");
        // One empty temp file serves as both the entry and the exit photo, so two image views are
        // expected.
        File photo = File.createTempFile("foto", ".jpg");
        repo.insertPhoto(id, "on", "giris", photo.getPath(), false);
        repo.insertPhoto(id, "on", "cikis", photo.getPath(), false);
        RecordDetailActivity activity = start(id);
        assertEquals(2, images(activity.content));
        String all = String.join("\n", texts(activity.content));
        // The total is 250 + 150 = 400 TL from the two service lines.
        for (String part : new String[]{"34ABC123", "Waiting", "Wash", "Elapsed: 2 h 10 min", "B7", "A4", "Ayşe Kaya", "05551112233",
                "İç Dış Yıkama  250,00 ₺", "Cila  150,00 ₺", "Total: 400,00 ₺", "Front tire: 32 PSI", "Engine oil: Low", "Damage Map (1)", "Rear View", "Exit: 📷 Take"}) {
            assertTrue(part, all.contains(part));
        }
    }

    @Test
    public void washFlowGoesToWashingInspectionAndReadyAskingWithoutAChecklist() {
        long id = wash("BEKLIYOR");
        RecordDetailActivity activity = start(id);
        // Each button moves the status one step: BEKLIYOR to YIKAMADA, then to KONTROL.
        click(activity, "Start Washing");
        assertEquals("YIKAMADA", repo.getRecord(id).status);
        click(activity, "🔍 Inspect");
        assertEquals("KONTROL", repo.getRecord(id).status);
        // With no inspection saved, Ready first asks for confirmation, and the status stays
        // KONTROL until it is given.
        click(activity, "✓ Ready");
        assertNotNull(find(dialog(), "Checklist is not filled yet"));
        assertEquals("KONTROL", repo.getRecord(id).status);
        positive();
        assertEquals("HAZIR", repo.getRecord(id).status);
        // Once the record is ready, the Ready button is gone.
        assertNull(find(activity.getWindow().getDecorView(), "✓ Ready"));

        long checked = record("06XY45", "YIKAMA", "KONTROL", null, null, 10, 0);
        // This record already has a saved inspection.
        repo.insertInspection(checked, "", "", 1, 1, "", "[]");
        Object shown = ShadowDialog.getLatestDialog();
        click(start(checked), "✓ Ready");
        assertEquals("HAZIR", repo.getRecord(checked).status);
        // No new dialog was opened, so the record went to HAZIR at once.
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deliverAndCollectInCashWritesTheCheckOutAndShowsTheReceipt() {
        long id = wash("HAZIR");
        RecordDetailActivity activity = start(id);
        click(activity, "Deliver & Collect");
        // The amount due comes from the single 250 TL service.
        assertNotNull(find(dialog(), "Amount due: 250,00 ₺"));
        click(dialog(), "Cash");
        ParkingRecord r = repo.getRecord(id);
        // A cash delivery writes the status, the paid amount, an exit time and a NAKIT cash entry
        // of the same amount.
        assertEquals("TESLIM_EDILDI", r.status);
        assertEquals(25000, r.paidKurus);
        assertTrue(r.exitTime > 0);
        assertEquals(25000, count("SELECT tutar_kurus FROM kasa_hareket WHERE odeme_turu = 'NAKIT' AND kayit_id = " + id));
        // The receipt dialog follows, and the deliver button is gone from the screen.
        assertNotNull(find(dialog(), "Print Thermal Receipt"));
        assertNull(find(activity.getWindow().getDecorView(), "Deliver & Collect"));
    }

    @Test
    public void eachPaymentTypeSetsThePaidAmountAndTheCashEntry() {
        // Each case holds the button label, the stored payment type, the expected paid amount and
        // the expected sum of cash entries.
        String[][] cases = {{"Cash", "NAKIT", "25000", "25000"}, {"Card", "KART", "25000", "25000"},
                {"Subscriber (Free)", "ABONE", "0", "0"}, {"Free Exit", "UCRETSIZ", "0", "0"}};
        for (String[] c : cases) {
            long id = wash("HAZIR");
            click(start(id), "Deliver & Collect");
            click(dialog(), c[0]);
            ParkingRecord r = repo.getRecord(id);
            assertEquals(c[0], c[1], r.paymentType);
            assertEquals(c[0], 25000, r.totalKurus);
            assertEquals(c[0], Long.parseLong(c[2]), r.paidKurus);
            // COALESCE turns a sum over no rows into 0, so payment types that write no cash entry
            // compare as zero.
            assertEquals(c[0], Long.parseLong(c[3]), count("SELECT COALESCE(SUM(tutar_kurus), 0) FROM kasa_hareket WHERE kayit_id = " + id));
        }
        long id = wash("HAZIR");
        click(start(id), "Deliver & Collect");
        click(dialog(), "Discount / Custom Amount");
        // The fields are an amount in lira, a payment letter and a note label; X is neither N nor
        // K.
        fill("200", "X", "Regular");
        positive();
        assertNotNull(find(dialog(), "Enter the payment as N (cash) or K (card)"));
        // The refused entry leaves the record undelivered.
        assertEquals("HAZIR", repo.getRecord(id).status);
        fill("200", "K", "Regular");
        positive();
        ParkingRecord r = repo.getRecord(id);
        assertEquals("KART", r.paymentType);
        // 200 lira is paid by card while the total stays at the full 250 lira, and the label with
        // its amount goes into notes.
        assertEquals(20000, r.paidKurus);
        assertEquals(25000, r.totalKurus);
        assertEquals("[Regular: 200,00 ₺]", r.notes);
        assertEquals(20000, count("SELECT tutar_kurus FROM kasa_hareket WHERE odeme_turu = 'KART' AND kayit_id = " + id));
    }

    @Test
    public void theParkingFeeIsAddedOnlyForParkingAndCombinedRecords() {
        // Default tariff: 15 free minutes, first hour 50 TL, then 30 TL an hour; 130 minutes = 2 slices = 80 TL.
        long parking = record("34PK100", "OTOPARK", "ICERIDE", null, null, 130, 0);
        // A combined record with a 100 TL service and the same 130 minutes.
        long combined = record("34BR200", "BIRLESIK", "BEKLIYOR", null, null, 130, 10000);
        long washOnly = record("34YK300", "YIKAMA", "HAZIR", null, null, 130, 10000);
        click(start(parking), "EXIT AND COLLECT");
        click(dialog(), "Cash");
        click(start(combined), "Deliver & Collect");
        click(dialog(), "Cash");
        click(start(washOnly), "Deliver & Collect");
        click(dialog(), "Cash");
        assertEquals(8000, repo.getRecord(parking).totalKurus);
        assertEquals("CIKTI", repo.getRecord(parking).status);
        // Combined: the 80 TL fee plus the 100 TL service makes 180 TL, while the wash-only record
        // keeps just its 100 TL.
        assertEquals(18000, repo.getRecord(combined).totalKurus);
        assertEquals(10000, repo.getRecord(washOnly).totalKurus);
        // The cash entries add up to 80 + 180 + 100 = 360 TL.
        assertEquals(36000, count("SELECT SUM(tutar_kurus) FROM kasa_hareket"));
    }

    @Test
    public void onAccountAddsToTheCustomersDebt() {
        long linked = record("34VR100", "YIKAMA", "HAZIR", "Ali", "05551112233", 30, 25000);
        long ali = repo.getRecord(linked).customerId;
        // A 5000-kuruş debt entry gives the opening balance of 50,00 ₺.
        repo.insertDebtEntry(ali, 5000, 1000, null, "BORC", "", "");
        click(start(linked), "Deliver & Collect");
        click(dialog(), "Account / Debt");
        assertNotNull(find(dialog(), "Current balance: 50,00 ₺"));
        positive();
        // 5000 + 25000 = 30000 once the 250 TL job is put on account.
        assertEquals(30000, repo.getDebt(ali));
        assertEquals("VERESIYE", repo.getRecord(linked).paymentType);
        assertEquals("TESLIM_EDILDI", repo.getRecord(linked).status);

        long unlinked = record("34VR200", "YIKAMA", "HAZIR", null, null, 30, 12000);
        click(start(unlinked), "Deliver & Collect");
        click(dialog(), "Account / Debt");
        fill("", "05320000000");
        positive();
        // An empty name is refused and the dialog stays open.
        assertNotNull(find(dialog(), "Customer name is required"));
        fill("Mehmet", "05320000000");
        positive();
        ParkingRecord r = repo.getRecord(unlinked);
        assertEquals("Mehmet", r.customerName);
        // The new customer is linked to the record and owes the 120 TL job.
        assertEquals(12000, repo.getDebt(r.customerId));
        // Putting a job on account writes no cash entry, for either record.
        assertEquals(0, count("SELECT COUNT(*) FROM kasa_hareket"));

        long free = record("34VR300", "YIKAMA", "HAZIR", "Ali", "05551112233", 30, 0);
        click(start(free), "Deliver & Collect");
        click(dialog(), "Account / Debt");
        // A job with no service lines totals zero and is refused, so the record stays HAZIR.
        assertNotNull(find(dialog(), "A zero-amount job cannot be put on account."));
        assertEquals("HAZIR", repo.getRecord(free).status);
    }

    @Test
    public void cancelAsksThenCancelsWithANote() {
        long id = wash("YIKAMADA");
        RecordDetailActivity activity = start(id);
        click(activity, "✕ Cancel Record");
        // The first click only asks; the status changes after the confirmation.
        assertEquals("YIKAMADA", repo.getRecord(id).status);
        positive();
        ParkingRecord r = repo.getRecord(id);
        assertEquals("IPTAL", r.status);
        // The cancel writes its fixed note into notes, and the screen then shows Cancelled.
        assertEquals("Kullanıcı tarafından iptal edildi", r.notes);
        assertNotNull(find(activity.getWindow().getDecorView(), "Cancelled"));
    }

    @Test
    public void pdfReceiptIsSharedAsPdf() {
        long id = wash("HAZIR");
        RecordDetailActivity activity = start(id);
        click(activity, "Share PDF");
        Intent send = sent(activity);
        assertEquals("application/pdf", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The PDF is written under paylasim in the cache, named by record id and plate, and is
        // non-empty.
        assertTrue(new File(activity.getCacheDir(), "paylasim/makbuz_" + id + "_34ABC123.pdf").length() > 0);
    }

    @Test
    public void thermalReceiptOpensThePrintDialogWithTheReceiptText() {
        long id = wash("HAZIR");
        RecordDetailActivity activity = start(id);
        click(activity, "Thermal Receipt");
        // Reads the printer bytes from the callback behind the print button instead of printing
        // them.
        ActionClickListener print = (ActionClickListener) shadowOf(find(dialog(), "Print Thermal Receipt (Bluetooth)")).getOnClickListener();
        String bytes = new String((byte[]) ((PrintOrShareCallback) print.action).data, StandardCharsets.US_ASCII);
        // The bytes begin and end with fixed control sequences around the receipt text.
        assertTrue(bytes, bytes.startsWith("\u001b@") && bytes.endsWith("\u001dVA\u0010"));
        // Turkish letters are written as plain ASCII ones, so İç Dış Yıkama appears as Ic Dis
        // Yikama, and no character turned into '?'.
        assertTrue(bytes, bytes.contains("TESLIMAT VE TAHSILAT FISI") && bytes.contains("Ic Dis Yikama") && bytes.contains("TOPLAM:"));
        assertTrue(bytes, bytes.contains("TOPLAM:                250,00 TL") && !bytes.contains("?"));
        click(dialog(), "SMS / General Share");
        String text = sent(activity).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text keeps the Turkish letters and the ₺ sign.
        assertTrue(text, text.contains("Teslimat & Tahsilat Fişi") && text.contains("34ABC123") && text.contains("İç Dış Yıkama: 250,00 ₺"));

        // A parking record still inside: TOPLAM is the amount due, its fee (80 TL for 130 minutes) included.
        click(start(record("34PK100", "OTOPARK", "ICERIDE", null, null, 130, 0)), "Thermal Receipt");
        print = (ActionClickListener) shadowOf(find(dialog(), "Print Thermal Receipt (Bluetooth)")).getOnClickListener();
        bytes = new String((byte[]) ((PrintOrShareCallback) print.action).data, StandardCharsets.US_ASCII);
        // No service was added, so the fee line and the total are both 80 TL.
        assertTrue(bytes, bytes.contains("Otopark                 80,00 TL") && bytes.contains("TOPLAM:                 80,00 TL"));
    }

    @Test
    public void carReadyNoticeAndCallUseTheCustomersPhone() {
        long id = record("34ABC123", "YIKAMA", "HAZIR", "Ayşe", "0555 111-22-33", 30, 25000);
        RecordDetailActivity activity = start(id);
        click(activity, "Notify Car Ready");
        Intent notice = shadowOf(activity).getNextStartedActivity();
        // The WhatsApp notice keeps only the phone's digits, while the dialer gets the number as
        // stored, with its spaces and dashes.
        assertTrue(notice.getDataString().startsWith("https://wa.me/05551112233?text="));
        click(activity, "Call Customer");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0555 111-22-33", dial.getDataString());
    }

    @Test
    public void addsACatalogueServiceAndACustomOne() {
        long id = wash("YIKAMADA");
        RecordDetailActivity activity = start(id);
        // The default price of the first catalogue entry, which is added below.
        String first = repo.listServiceCatalog().get(0).name;
        long price = repo.listServiceCatalog().get(0).defaultPriceKurus;
        click(activity, "+ Add Service");
        item(0);
        click(activity, "+ Add Service");
        // The position just past the last catalogue entry opens the custom-service form.
        item(repo.listServiceCatalog().size());
        // A name and a price in lira; 150 becomes 15000 kuruş.
        fill("Motor Yıkama", "150");
        positive();
        List<RecordService> services = repo.listServices(id);
        // Index 0 is the wash line from wash(), so the two new lines follow it.
        assertEquals(first, services.get(1).serviceName);
        assertEquals("Motor Yıkama", services.get(2).serviceName);
        assertEquals(25000 + price + 15000, repo.getRecord(id).totalKurus);
        assertNotNull(find(activity.getWindow().getDecorView(), "Motor Yıkama  150,00 ₺"));
    }

    @Test
    public void removesAServiceLine() {
        long id = wash("YIKAMADA");
        repo.addService(id, null, "Cila", 15000);
        RecordDetailActivity activity = start(id);
        // Removes the first line, the 250 TL wash, which leaves Cila's 150 TL as the total.
        click(activity, "✕");
        assertEquals(1, repo.listServices(id).size());
        assertEquals(15000, repo.getRecord(id).totalKurus);
        assertNotNull(find(activity.getWindow().getDecorView(), "Total: 150,00 ₺"));
    }

    @Test
    public void editsBayAndKeyHook() {
        long id = wash("YIKAMADA");
        click(start(id), "Edit Bay & Key Hook");
        // The fields are the bay, then the key hook.
        fill("C3", "Askı 9");
        positive();
        assertEquals("C3", repo.getRecord(id).parkingSpot);
        assertEquals("Askı 9", repo.getRecord(id).keyHanging);
    }

    @Test
    public void savesTheChecklistAndFluids() {
        long id = wash("KONTROL");
        RecordDetailActivity activity = start(id);
        click(activity, "📋 Checklist & Fluids");
        // An oil value of 3 is refused with a message and the dialog stays; 2 is then accepted and
        // shown as Low.
        fill("32 PSI", "34 PSI", "1", "3", "Silecek eski");
        positive();
        assertNotNull(find(dialog(), "Enter 0, 1 or 2 for engine oil"));
        fill("32 PSI", "34 PSI", "1", "2", "Silecek eski");
        positive();
        assertEquals("34 PSI", repo.getInspection(id).tireRear);
        assertEquals(2, repo.getInspection(id).oilStatus);
        assertNotNull(find(activity.getWindow().getDecorView(), "Engine oil: Low"));
    }

    @Test
    public void damageMapIsEditedWhileOpenAndOnlyViewedAfterCheckOut() {
        long id = wash("YIKAMADA");
        repo.saveDamageMap(id, "[{\"id\":\"m1\",\"xRatio\":0.25,\"yRatio\":0.5,\"type\":\"Göçük\",\"note\":\"\"}]");
        RecordDetailActivity activity = start(id);
        click(activity, "Damage Map (1)");
        // Saving without changes keeps the stored marker with its id and type.
        positive();
        String saved = repo.getInspection(id).hasarNoktalariJson;
        assertTrue(saved, saved.contains("\"m1\"") && saved.contains("Göçük"));
        // Once checked out, the map opens read-only, with Close but no Save.
        repo.checkOut(id, System.currentTimeMillis(), 25000, 25000, "NAKIT", "");
        click(start(id), "Damage Map (1)");
        assertNotNull(find(dialog(), "Close"));
        assertNull(find(dialog(), "Save"));
    }

    @Test
    public void exitPhotoIsTakenStampedAndStored() throws Exception {
        // A camera activity that answers ACTION_IMAGE_CAPTURE in the default category, so the
        // capture intent resolves.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, filter);
        long id = wash("HAZIR");
        RecordDetailActivity activity = start(id);
        click(activity, "Exit: 📷 Take");
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // The exit photo is requested with code 3001, and photoSide is set to "on".
        assertEquals(3001, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals("on", activity.photoSide);
        // Answers the capture with RESULT_OK and no data intent, then idles so the screen stores
        // and redraws the photo.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();
        File stamped = new File(repo.listPhotos(id, "cikis").get(0).file);
        // The stored exit photo is named by record id, side and cikis, is non-empty, and is the
        // one image the screen shows.
        assertEquals("foto_" + id + "_on_cikis.jpg", stamped.getName());
        assertTrue(stamped.length() > 0);
        assertEquals("on", repo.listPhotos(id, "cikis").get(0).face);
        assertEquals(1, images(activity.content));
    }
}
