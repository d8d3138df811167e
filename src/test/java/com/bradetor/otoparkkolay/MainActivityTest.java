/*
 * Robolectric tests of the main screen: stat cards, header and action buttons, module tiles, list
 * filters, search and plate scanning. Each test starts from TestUi.freshStart and gets the shared
 * ParkingRepository. It inserts kayit rows straight into the database through record, then builds
 * MainActivity and reads its views or the next intent it started. The list is read as the
 * flattened texts of recordsContainer, in which plate lines begin with a space.
 */
package com.bradetor.otoparkkolay;

import static com.bradetor.otoparkkolay.TestUi.click;
import static com.bradetor.otoparkkolay.TestUi.find;
import static com.bradetor.otoparkkolay.TestUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.parking.ParkingRepository;
import app.parking.ShadowTrialLicense;
import app.receipt.CallbackHolder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ParkingRepository repo;

    @Before
    public void setUp() {
        TestUi.freshStart();
        repo = ParkingRepository.Companion.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Inserts a record that entered an hour ago at bay B7, linked to a vehicle and, when customer
     * is non-null, to a customer; tests pass 0 as exit for open records and the current time for a
     * finished one.
     */
    private long record(String plate, String customer, String mode, String status, long exit) {
        Long customerId = customer == null ? null : repo.findOrCreateCustomer(customer, "", "");
        ContentValues v = new ContentValues();
        v.put("arac_id", repo.findOrCreateVehicle(plate, "Fiat Egea", "", customerId));
        v.put("giris_zamani", System.currentTimeMillis() - 3600000L);
        v.put("cikis_zamani", exit);
        v.put("durum", status);
        v.put("mod", mode);
        v.put("park_yeri", "B7");
        // The new row id is what the screens use as the record id.
        return repo.getDatabase().insert("kayit", null, v);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String started(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started, so a test can assert that an action was blocked.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static List<String> list(MainActivity activity) {
        return texts(activity.recordsContainer);
    }

    @Test
    public void statCardsShowTodaysCounts() {
        // Four open records; the last is then checked out with 25000 kuruş paid in cash.
        record("34ABC123", null, "OTOPARK", "ICERIDE", 0);
        record("06XY45", null, "YIKAMA", "YIKAMADA", 0);
        record("35KL678", null, "BIRLESIK", "HAZIR", 0);
        long done = record("16AB12", null, "YIKAMA", "HAZIR", 0);
        repo.checkOut(done, System.currentTimeMillis(), 25000, 25000, "NAKIT", "");
        MainActivity activity = start();
        // The three records still open count as inside, whatever their mode; the checked-out one
        // drops out.
        assertEquals("3", activity.insideCountView.getText().toString());
        assertEquals("1", activity.washingCountView.getText().toString());
        // Only the open HAZIR record counts as ready, since the checked-out one no longer does.
        assertEquals("1", activity.readyCountView.getText().toString());
        // The one checkout of 25000 kuruş shows as 250,00 ₺.
        assertEquals("250,00 ₺", activity.todayRevenueView.getText().toString());
    }

    @Test
    public void headerAndActionButtonsOpenTheirScreens() {
        MainActivity activity = start();
        click(activity, "⚙️");
        assertEquals(SettingsActivity.class.getName(), started(activity));
        click(activity, "NEW CHECK-IN");
        assertEquals(CheckInActivity.class.getName(), started(activity));
        click(activity, "Revenue");
        assertEquals(ReportsActivity.class.getName(), started(activity));
    }

    @Test
    public void moduleGridOpensEachScreen() {
        MainActivity activity = start();
        // Each pair is a tile label and the simple class name of the activity that tile must
        // start.
        String[][] tiles = {{"Customers", "CustomersActivity"}, {"Subscribers", "SubscribersActivity"}, {"Ledger", "DebtActivity"},
                {"Reports", "ReportsActivity"}, {"Cash", "ExpensesActivity"}, {"Plates", "VehicleHistoryActivity"},
                {"Messages", "MessageQueueActivity"}, {"Help", "HelpActivity"}};
        for (String[] tile : tiles) {
            // Finds the grid again from the Subscribers tile on each round and clicks the label
            // anywhere under its root view.
            click(find(activity.getWindow().getDecorView(), "Subscribers").getRootView(), tile[0]);
            // The tile label is the assertion message, so a failure names the tile.
            assertEquals(tile[0], "com.bradetor.otoparkkolay." + tile[1], started(activity));
        }
    }

    @Test
    public void statCardsAndTabsFilterTheList() {
        record("34ABC123", null, "OTOPARK", "ICERIDE", 0);
        record("06XY45", null, "YIKAMA", "YIKAMADA", 0);
        record("35KL678", null, "BIRLESIK", "HAZIR", 0);
        record("16AB12", null, "YIKAMA", "TESLIM_EDILDI", System.currentTimeMillis());
        MainActivity activity = start();
        // The inside card lists the parking record.
        click(activity.insideCountView, "3");
        assertTrue(list(activity).contains(" 34ABC123"));
        // The washing card sets filterKey to YIKAMA and keeps the wash and combined records but
        // drops the parking one.
        click(activity.washingCountView, "1");
        assertEquals("YIKAMA", activity.filterKey);
        assertFalse(list(activity).contains(" 34ABC123"));
        assertTrue(list(activity).contains(" 06XY45"));
        assertTrue(list(activity).contains(" 35KL678"));
        // The ready card keeps the HAZIR combined record and drops the one in washing.
        click(activity.readyCountView, "1");
        assertTrue(list(activity).contains(" 35KL678"));
        assertFalse(list(activity).contains(" 06XY45"));
        // The Park tab lists only the parking record, and the Done tab only the delivered one with
        // its exit time set.
        click(activity.filterButtons.get("OTOPARK"), "Park");
        assertEquals(List.of(" 34ABC123"), plates(activity));
        click(activity.filterButtons.get("TAMAMLANAN"), "Done");
        assertEquals(List.of(" 16AB12"), plates(activity));
    }

    private static List<String> plates(MainActivity activity) {
        // Plate lines are the texts that begin with a space; the other texts on each card are
        // dropped.
        return list(activity).stream().filter(t -> t.startsWith(" ")).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void searchFindsByIdPlateBrandCustomerAndBay() {
        long first = record("34ABC123", "Ayşe Kaya", "OTOPARK", "ICERIDE", 0);
        record("06XY45", null, "YIKAMA", "BEKLIYOR", 0);
        MainActivity activity = start();
        EditText search = activity.searchField;
        // Lower case with a space in the middle still matches the plate 34ABC123.
        search.setText("34 abc");
        assertEquals(List.of(" 34ABC123"), plates(activity));
        // A leading # searches by record id.
        search.setText("#" + first);
        assertEquals(List.of(" 34ABC123"), plates(activity));
        // The customer's name matches when typed in lower case.
        search.setText("ayşe");
        assertEquals(List.of(" 34ABC123"), plates(activity));
        // Both vehicles have the same brand, so both records match.
        search.setText("egea");
        assertEquals(2, plates(activity).size());
        search.setText("zzz");
        // A query with no match shows the empty-list message in place of cards.
        assertNotNull(find(activity.recordsContainer, "No vehicle records found."));
    }

    @Test
    public void aRecordCardOpensItsDetail() {
        long id = record("34ABC123", null, "OTOPARK", "ICERIDE", 0);
        MainActivity activity = start();
        click(activity.recordsContainer, " 34ABC123");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen receives the record id as extra_record_id.
        assertEquals(id, intent.getLongExtra("extra_record_id", -1));
    }

    @Test
    public void scanPlateStaysBehindTheLicence() {
        MainActivity activity = start();
        // Cleared first, so a callback left over from another test cannot make the last assertion
        // pass.
        CallbackHolder.callback = null;
        click(activity, "Scan Plate");
        // Without the trial shadow there is no licence, so the scanner is not started and no
        // callback is registered.
        assertNull(started(activity));
        assertNull(CallbackHolder.callback);
    }

    @Test
    @Config(shadows = ShadowTrialLicense.class, instrumentedPackages = "app.parking")
    public void scannedPlateOpensCheckInWithIt() {
        MainActivity activity = start();
        click(activity, "Scan Plate");
        assertEquals(ScanActivity.class.getName(), started(activity));
        // Feeds a detected plate to the callback registered by the scan action; the main screen
        // then opens check-in with that plate prefilled.
        CallbackHolder.callback.onPlateDetected("34ABC123", false);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckInActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("34ABC123", intent.getStringExtra("extra_prefill_plate"));
    }
}
