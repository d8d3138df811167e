/*
 * Exercises the reports screen end to end under Robolectric. Each test writes rows straight into
 * the repository's database or through its cash, debt and service calls, builds the activity, and
 * reads the figures back from the flattened texts of its content view. The value helper pairs a
 * label with the text that follows it, so every figure check depends on the label and its figure
 * being adjacent and in that order. Navigation is checked by clicking the on-screen Prev, Next and
 * tab labels and reading the activity's day, month and year fields. Amounts are passed in
 * hundredths, so 25000 is shown as 250,00 ₺.
 */
package com.bradetor.otoparkkolay;

import static com.bradetor.otoparkkolay.TestUi.click;
import static com.bradetor.otoparkkolay.TestUi.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.parking.ParkingRepository;

@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {
    /**
     * One hour in milliseconds, used to place entries before now or after a midnight.
     */
    private static final long HOUR = 3600000L;
    private ParkingRepository repo;

    @Before
    public void setUp() {
        TestUi.freshStart();
        // Taken after TestUi.freshStart; every helper below writes through this instance or its
        // database before the activity is built.
        repo = ParkingRepository.Companion.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Inserts a bare "kayit" row with only entry time, status and mode set, reusing or creating
     * the vehicle for the plate. Returns the new row id, which checkOut, chargeCredit, addService
     * and the detail intent refer to.
     */
    private long record(String plate, Long customerId, String mode, String status, long entry) {
        ContentValues v = new ContentValues();
        v.put("arac_id", repo.findOrCreateVehicle(plate, "", "", customerId));
        v.put("giris_zamani", entry);
        v.put("durum", status);
        v.put("mod", mode);
        return repo.getDatabase().insert("kayit", null, v);
    }

    /**
     * Local midnight today, moved by dayOffset days; the time fields are cleared before the add,
     * so midnight(-1) on the 1st of a month is 00:00 on the previous month's last day.
     */
    private static long midnight(int dayOffset) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, dayOffset);
        return cal.getTimeInMillis();
    }

    /**
     * Runs the full setup lifecycle, so the content is already filled when this returns.
     */
    private static ReportsActivity start() {
        return Robolectric.buildActivity(ReportsActivity.class).setup().get();
    }

    /** The figure shown next to a label. */
    private static String value(ReportsActivity activity, String label) {
        // The label must be present: a missing one gives indexOf -1, and the first text is
        // returned instead.
        List<String> texts = texts(activity.content);
        return texts.get(texts.indexOf(label) + 1);
    }

    @Test
    public void dailyViewShowsTheDaysFiguresAndOpensItsRecords() {
        // One wash record is checked out for 25000 in cash, one parking record stays inside, and a
        // separate 10000 card entry is added. Today therefore shows 250,00 cash, 100,00 card and
        // 350,00 in total.
        long now = System.currentTimeMillis();
        long done = record("34ABC123", null, "YIKAMA", "HAZIR", now - HOUR);
        repo.checkOut(done, now, 25000, 25000, "NAKIT", "");
        record("06XY45", null, "OTOPARK", "ICERIDE", now - HOUR);
        repo.insertCashEntry(null, "GIRIS", "KART", 10000, "card", now);
        ReportsActivity activity = start();
        assertEquals("250,00 ₺", value(activity, "💵 Cash"));
        assertEquals("100,00 ₺", value(activity, "💳 Card"));
        assertEquals("350,00 ₺", value(activity, "Total Revenue"));
        assertEquals("1", value(activity, "✅ Completed Vehicles"));
        assertEquals("1", value(activity, "🚗 Vehicles Inside"));
        // Clicking the plate row opens the detail screen for exactly the checked-out record.
        click(activity.content, "34ABC123");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(done, intent.getLongExtra("extra_record_id", -1));
        // Yesterday holds none of these rows, so stepping back shows zero revenue and the
        // empty-day text; Next restores the same totals.
        click(activity.content, "‹ Prev");
        assertEquals(-1, activity.dayOffset);
        assertEquals("0,00 ₺", value(activity, "Total Revenue"));
        assertTrue(texts(activity.content).contains("No records on this day."));
        click(activity.content, "Next ›");
        assertEquals("350,00 ₺", value(activity, "Total Revenue"));
    }

    @Test
    public void monthlyViewShowsRevenueVehiclesAndTopServicesAndStepsMonths() {
        long now = System.currentTimeMillis();
        // Services are attached to two waiting records, but the only cash is one 40000 entry.
        // Revenue follows the cash at 400,00, while the service list counts Wash twice at 200,00
        // each (also 400,00) and Wax once at 500,00.
        long first = record("34ABC123", null, "YIKAMA", "BEKLIYOR", now);
        long second = record("06XY45", null, "YIKAMA", "BEKLIYOR", now);
        ParkingRepository.addService(repo, first, null, "Wash", 20000);
        ParkingRepository.addService(repo, second, null, "Wash", 20000);
        ParkingRepository.addService(repo, second, null, "Wax", 50000);
        repo.insertCashEntry(null, "GIRIS", "NAKIT", 40000, "paid", now);
        ReportsActivity activity = start();
        click(activity, "Monthly");
        assertEquals(1, activity.selectedTab);
        assertEquals("400,00 ₺", value(activity, "Total Revenue"));
        assertEquals("2", value(activity, "🚗 Vehicles"));
        List<String> texts = texts(activity.content);
        // Wash is listed above Wax even though Wax's sum is larger, so the order is not by amount.
        assertTrue(texts.indexOf("Wash × 2") < texts.indexOf("Wax × 1"));
        assertEquals("400,00 ₺", value(activity, "Wash × 2"));
        int month = activity.month, year = activity.year;
        // Twelve steps back land on the same month a year earlier, where no rows exist; twelve
        // steps forward return to the start.
        for (int i = 0; i < 12; i++) click(activity.content, "‹ Prev");
        assertEquals(month, activity.month);
        assertEquals(year - 1, activity.year);
        assertEquals("0,00 ₺", value(activity, "Total Revenue"));
        for (int i = 0; i < 12; i++) click(activity.content, "Next ›");
        assertEquals(year, activity.year);
        assertEquals("400,00 ₺", value(activity, "Total Revenue"));
    }

    @Test
    public void revenueIsTheCashTakenOnTheDayAndInTheMonth() {
        long customer = repo.findOrCreateCustomer("Ali", "05551112233", "");
        // The record is charged to the customer's account yesterday at 02:00. Yesterday then
        // reports 400,00 as new debt and one completed vehicle, but no revenue.
        long onAccount = record("34ABC123", customer, "YIKAMA", "HAZIR", midnight(-1) + HOUR);
        ParkingRepository.chargeCredit(repo, onAccount, customer, 40000, midnight(-1) + 2 * HOUR);
        // Today the debt is settled and the cash arrives, so revenue and Collected are both 400,00
        // and nothing stays receivable. The 9900 outflow does not lower revenue, and the card
        // entry at tomorrow's midnight falls outside today.
        repo.insertDebtEntry(customer, -40000, midnight(0), null, "TAHSILAT", "NAKIT", "");
        repo.insertCashEntry(null, "GIRIS", "NAKIT", 40000, "collected", midnight(0));
        repo.insertCashEntry(null, "CIKIS", "NAKIT", 9900, "[Gider: Rent] x", midnight(0));
        repo.insertCashEntry(null, "GIRIS", "KART", 77700, "tomorrow", midnight(1));
        ReportsActivity activity = start();
        assertEquals("400,00 ₺", value(activity, "Total Revenue"));
        assertEquals("0,00 ₺", value(activity, "New Debt"));
        assertEquals("400,00 ₺", value(activity, "Collected"));
        assertEquals("0,00 ₺", value(activity, "Total Receivable"));
        click(activity.content, "‹ Prev");
        assertEquals("0,00 ₺", value(activity, "Total Revenue"));
        assertEquals("1", value(activity, "✅ Completed Vehicles"));
        assertEquals("400,00 ₺", value(activity, "New Debt"));
        assertEquals("0,00 ₺", value(activity, "Collected"));

        // Two months back, so neither today nor yesterday falls in it: its first and last moments count.
        Calendar cal = Calendar.getInstance();
        // From the 1st of the current month, one step back gives the exclusive end and a second
        // step gives the inclusive start.
        cal.setTimeInMillis(midnight(0));
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, -1);
        long monthEnd = cal.getTimeInMillis();
        cal.add(Calendar.MONTH, -1);
        long monthStart = cal.getTimeInMillis();
        // Only the entries at monthStart (100, cash) and monthEnd - 1 (1000, card) fall inside the
        // half-open range. The month therefore totals 11,00, with 1,00 cash and 10,00 card; the
        // entries one millisecond before the start and exactly at the end are left out.
        repo.insertCashEntry(null, "GIRIS", "NAKIT", 100, "first", monthStart);
        repo.insertCashEntry(null, "GIRIS", "KART", 1000, "last", monthEnd - 1);
        repo.insertCashEntry(null, "GIRIS", "NAKIT", 10000, "before", monthStart - 1);
        repo.insertCashEntry(null, "GIRIS", "NAKIT", 100000, "after", monthEnd);
        // Prev steps from the current month, so two clicks reach the prepared month.
        click(activity, "Monthly");
        click(activity.content, "‹ Prev");
        click(activity.content, "‹ Prev");
        assertEquals("11,00 ₺", value(activity, "Total Revenue"));
        assertEquals("1,00 ₺", value(activity, "💵 Cash"));
        assertEquals("10,00 ₺", value(activity, "💳 Card"));
    }

    @Test
    public void byPlateListsFrequentVehiclesAndLooksUpAPlate() {
        long now = System.currentTimeMillis();
        // 06XY45 has two records and 34ABC123 has one; none is checked out, so the visit total is
        // 0,00.
        record("06XY45", null, "OTOPARK", "CIKTI", now - 3 * HOUR);
        record("06XY45", null, "OTOPARK", "ICERIDE", now - 2 * HOUR);
        record("34ABC123", null, "OTOPARK", "ICERIDE", now - HOUR);
        ReportsActivity activity = start();
        click(activity, "By Plate");
        List<String> texts = texts(activity.content);
        // Plate rows carry a leading space in their text, and the plate with more visits is listed
        // first.
        assertTrue(texts.indexOf(" 06XY45") < texts.indexOf(" 34ABC123"));
        assertEquals("2 visits • 0,00 ₺", texts.get(texts.indexOf(" 06XY45") + 1));
        click(activity.content, " 34ABC123");
        assertEquals("34ABC123", shadowOf(activity).getNextStartedActivity().getStringExtra("extra_plate"));
        // The typed value is spaced and lower-case yet still finds 06XY45, so lookup normalises
        // the input before matching.
        activity.plateInput.setText("06 xy 45");
        click(activity.content, "Look Up");
        click(activity.plateResult, " 06XY45");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VehicleHistoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("06XY45", intent.getStringExtra("extra_plate"));
        // A plate with no records replaces the result area with the single empty message.
        activity.plateInput.setText("35ZZ999");
        click(activity.content, "Look Up");
        assertEquals(List.of("No records for this plate."), texts(activity.plateResult));
    }

    @Test
    public void dailyAndMonthlyReportsAreSharedAsExcelCsv() throws Exception {
        // The customer name holds both a quote and a semicolon, which forces CSV quoting in the
        // data row.
        long customer = repo.findOrCreateCustomer("Ayşe \"Usta\"; Kaya", "", "");
        long id = record("34ABC123", customer, "OTOPARK", "ICERIDE", System.currentTimeMillis());
        ReportsActivity activity = start();
        click(activity, "Share Excel / CSV");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through the app's ".files" content authority rather than as a file
        // URI.
        assertEquals(activity.getPackageName() + ".files", uri.getAuthority());
        File file = new File(activity.getCacheDir(), "paylasim/gunluk_rapor.csv");
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The file starts with the UTF-8 byte order mark, and the rest is decoded after it; rows
        // are split on CRLF.
        assertArrayEquals(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, Arrays.copyOf(bytes, 3));
        String[] lines = new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8).split("\r\n");
        assertEquals("No;Plate;Customer;Entry;Exit;Status;Payment;Amount", lines[0]);
        // Fields are separated by semicolons; the name is wrapped in quotes with each inner quote
        // doubled, and the row starts with the record id.
        assertTrue(lines[1], lines[1].startsWith(id + ";34ABC123;\"Ayşe \"\"Usta\"\"; Kaya\";"));
        // No checkout was made, so the closing total line is zero.
        assertEquals("Total Revenue;0,00", lines[lines.length - 1]);
        click(activity, "Monthly");
        click(activity, "Share Excel / CSV");
        // The monthly file name embeds the activity's current year and month fields.
        assertTrue(new File(activity.getCacheDir(), "paylasim/aylik_rapor_" + activity.year + "_" + activity.month + ".csv").isFile());
    }
}
