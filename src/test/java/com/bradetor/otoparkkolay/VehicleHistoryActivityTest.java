package com.bradetor.otoparkkolay;

import static com.bradetor.otoparkkolay.TestUi.click;
import static com.bradetor.otoparkkolay.TestUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.parking.ParkingRepository;
import app.receipt.CallbackHolder;

@RunWith(RobolectricTestRunner.class)
public class VehicleHistoryActivityTest {
    /**
     * One hour in milliseconds, 3,600,000.
     */
    private static final long HOUR = 3600000L;
    private ParkingRepository repo;
    private long washId;

    @Before
    public void setUp() {
        TestUi.freshStart();
        repo = ParkingRepository.Companion.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        Long ayse = repo.findOrCreateCustomer("Ayşe Kaya", "05321112233", "");
        // 34ABC123 gets three visits: parked 2 h and paid 8000; washed 1 h and paid 45000;
        // cancelled after 1 h, unpaid. Counts and totals leave the cancelled one out: 2 visits,
        // 530,00 ₺, and an average of 1 h 30 min.
        record("34ABC123", ayse, "OTOPARK", "CIKTI", now - 50 * HOUR, now - 48 * HOUR, 8000, "NAKIT");
        washId = record("34ABC123", ayse, "YIKAMA", "TESLIM_EDILDI", now - 26 * HOUR, now - 25 * HOUR, 45000, "KART");
        record("34ABC123", ayse, "OTOPARK", "IPTAL", now - 2 * HOUR, now - HOUR, 0, "");
        // Still in the wash: exit time 0 and nothing paid.
        record("06XY45", null, "YIKAMA", "YIKAMADA", now - HOUR, 0, 0, "");
        // The two services add up to 45000, the wash's paid total.
        repo.addService(washId, null, "İç-Dış Yıkama", 30000);
        repo.addService(washId, null, "Cila", 15000);
        repo.insertPhoto(washId, "on", "giris", "/medya/on.jpg", false);
        // Only one of these two photos counts toward "📷 1 Foto".
        repo.insertPhoto(washId, "arka", "giris", "", true);
    }

    private long record(String plate, Long customer, String mode, String status, long entry, long exit, long paid, String pay) {
        ContentValues v = new ContentValues();
        // A vehicle without a customer gets no model and is listed as "Unknown".
        v.put("arac_id", repo.findOrCreateVehicle(plate, customer == null ? "" : "Fiat Egea", "", customer));
        v.put("giris_zamani", entry);
        v.put("cikis_zamani", exit);
        v.put("durum", status);
        v.put("mod", mode);
        v.put("toplam_kurus", paid);
        v.put("odenen_kurus", paid);
        v.put("odeme_turu", pay);
        return repo.getDatabase().insert("kayit", null, v);
    }

    private VehicleHistoryActivity start(Intent intent) {
        return Robolectric.buildActivity(VehicleHistoryActivity.class, intent).setup().get();
    }

    private static List<String> shown(VehicleHistoryActivity activity) {
        return texts(activity.contentContainer);
    }

    @Test
    public void emptySearchListsTheMostFrequentVehicles() {
        VehicleHistoryActivity activity = start(null);
        // Amounts are kuruş shown with a decimal comma, so 53000 gives "530,00 ₺".
        assertEquals(List.of("MOST FREQUENT VEHICLES", "TR", " 34ABC123", "Fiat Egea", "2 visits • Total 530,00 ₺", "›",
                "TR", " 06XY45", "Unknown", "1 visits • Total 0,00 ₺", "›"), shown(activity));
    }

    @Test
    public void aPlateShowsItsHistoryFromThreeCharacters() {
        VehicleHistoryActivity activity = start(null);
        // Two characters keep the frequent list. A plate search starts at three.
        activity.searchField.setText("34");
        assertEquals("MOST FREQUENT VEHICLES", shown(activity).get(0));
        activity.searchField.setText("34 abc 123");
        List<String> shown = shown(activity);
        assertTrue(shown.toString(), shown.containsAll(List.of(" 34ABC123", "Fiat Egea", "👤 Ayşe Kaya", "📞 05321112233",
                "2 kez", "530,00 ₺", "1 h 30 min", "VISIT TIMELINE (2)", "Checked Out", "Delivered", "Cancelled",
                "🧼 İç-Dış Yıkama, Cila", "450,00 ₺ (KART)", "📷 1 Foto", "80,00 ₺ (NAKIT)", "No Payment")));
        // The timeline lists the newest visit first. That is the cancelled record #3, which the
        // count of 2 leaves out.
        assertTrue(shown.get(shown.indexOf("VISIT TIMELINE (2)") + 1).startsWith("🅿️ #3 • "));
        activity.searchField.setText("");
        assertEquals("MOST FREQUENT VEHICLES", shown(activity).get(0));
        activity.searchField.setText("99Z");
        // Three characters with no match show only the empty message.
        assertEquals(List.of("No history found for plate: 99Z"), shown(activity));
    }

    @Test
    public void aVehicleFromTheListOpensItsHistory() {
        VehicleHistoryActivity activity = start(null);
        click(activity.contentContainer, "06XY45");
        assertEquals("06XY45", activity.searchField.getText().toString());
        assertTrue(shown(activity).containsAll(List.of("VISIT TIMELINE (1)", "Washing", "No Payment")));
    }

    @Test
    public void aScannedPlateIsSearched() {
        VehicleHistoryActivity activity = start(null);
        click(activity, "📷");
        assertEquals(ScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The scan screen hands its result back through this static callback, so calling it here
        // acts as a finished scan.
        CallbackHolder.callback.onPlateDetected("06XY45", false);
        assertEquals("06XY45", activity.searchField.getText().toString());
        assertTrue(shown(activity).contains("VISIT TIMELINE (1)"));
    }

    @Test
    public void callDialsTheOwner() {
        VehicleHistoryActivity activity = start(new Intent().putExtra("extra_plate", "34ABC123"));
        click(activity.contentContainer, "📞 05321112233");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:05321112233", intent.getDataString());
    }

    @Test
    public void aVisitOpensItsRecordDetail() {
        VehicleHistoryActivity activity = start(new Intent().putExtra("extra_plate", "34ABC123"));
        // Timeline entries start with "#<record id> • ".
        click(activity.contentContainer, "#" + washId + " • ");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(washId, intent.getLongExtra("extra_record_id", -1));
    }

    @Test
    public void reportsOpenItWithAPlate() {
        // The plate from the extra is normalised before the search.
        VehicleHistoryActivity activity = start(new Intent().putExtra("extra_plate", "34 abc 123"));
        assertEquals("34ABC123", activity.searchField.getText().toString());
        assertTrue(shown(activity).contains("VISIT TIMELINE (2)"));
    }

    @Test
    public void backClosesTheScreen() {
        VehicleHistoryActivity activity = start(null);
        click(activity, "‹");
        assertTrue(activity.isFinishing());
    }
}
