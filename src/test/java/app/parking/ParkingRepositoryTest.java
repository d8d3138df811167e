/*
 * Exercises ParkingRepository against its SQLite database under Robolectric. Most tests seed kayit
 * rows directly through the record helper, which bypasses the check-in screens. They then call
 * checkOut, chargeCredit or the cash and debt inserts. Each outcome is read back two ways: through
 * repository queries, and through raw SQL counts on kayit, kasa_hareket, veresiye, musteri and
 * arac.
 */
package app.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParkingRepositoryTest {
    /**
     * Milliseconds, the unit of every timestamp used here.
     */
    private static final long MIN = 60000L, HOUR = 60 * MIN;
    /**
     * Built on the Robolectric application for each test instance. The exact row counts asserted
     * below, such as two customers or one vehicle, hold only if each test begins with empty
     * tables.
     */
    private final ParkingRepository repo = new ParkingRepository(RuntimeEnvironment.getApplication());

    /**
     * Inserts a kayit row straight into the table with the given mode, status, times and total,
     * and returns its id. The vehicle comes from findOrCreateVehicle, so calls with the same plate
     * share one arac row.
     */
    private long record(String plate, String mode, String status, long entry, long exit, long total) {
        ContentValues v = new ContentValues();
        v.put("arac_id", repo.findOrCreateVehicle(plate, "", "", null));
        v.put("giris_zamani", entry);
        v.put("cikis_zamani", exit);
        v.put("durum", status);
        v.put("mod", mode);
        v.put("toplam_kurus", total);
        return repo.getDatabase().insert("kayit", null, v);
    }

    /**
     * Returns the first column of the first result row as a long, so it serves both for COUNT(*)
     * and for reading one amount such as tutar_kurus.
     */
    private long count(String sql) {
        return DatabaseUtils.longForQuery(repo.getDatabase(), sql, null);
    }

    /**
     * Local midnight of the current day, used to place rows an hour before or after the start of
     * today.
     */
    private static long todayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void onlyOpenRecordsThatAreNotCancelledAreActive() {
        // Four records: one parked, one waiting for a wash, one cancelled and one checked out.
        // Only the first two count as active.
        long parked = record("34ABC123", "OTOPARK", "ICERIDE", 1000, 0, 0);
        long washing = record("06XY45", "YIKAMA", "BEKLIYOR", 2000, 0, 0);
        record("35KL678", "OTOPARK", "IPTAL", 3000, 0, 0);
        repo.checkOut(record("16AB12", "YIKAMA", "HAZIR", 4000, 0, 0), 5000, 100, 100, "NAKIT", "");
        // Active records come newest entry first: the wash entered at 2000 precedes the car parked
        // at 1000.
        List<ParkingRecord> active = ParkingRepository.listActiveRecords(repo);
        assertEquals(2, active.size());
        assertEquals(washing, active.get(0).id);
        assertEquals(parked, active.get(1).id);
        // Plate lookups normalise their input, so "34 abc 123" finds the record stored as
        // 34ABC123. A cancelled or checked-out plate gives null.
        assertEquals(parked, repo.findActiveRecordByPlate("34 abc 123").id);
        assertNull(repo.findActiveRecordByPlate("35 KL 678"));
        assertNull(repo.findActiveRecordByPlate("16AB12"));
        assertEquals(1, repo.listRecentCompleted(30).size());
    }

    @Test
    public void checkOutWritesACashEntryOnlyForCashAndCardPayments() {
        // Five check-outs, each paying paid[i] by types[i]. Only NAKIT 5000 and KART 3000 land in
        // kasa_hareket. ABONE, VERESIYE and a NAKIT payment of 0 write no cash entry, so the count
        // is 2.
        String[] types = {"NAKIT", "KART", "ABONE", "VERESIYE", "NAKIT"};
        long[] paid = {5000, 3000, 0, 4000, 0};
        for (int i = 0; i < types.length; i++) {
            long id = record("34AB" + (100 + i), "OTOPARK", "ICERIDE", 1000, 0, 0);
            repo.checkOut(id, 2000, 5000, paid[i], types[i], "");
            // Every check-out here sets the status to CIKTI, whatever the payment type.
            assertEquals("CIKTI", repo.getRecord(id).status);
        }
        assertEquals(2, count("SELECT COUNT(*) FROM kasa_hareket"));
        // The cash entry is a GIRIS stamped with the second checkOut argument, 2000, and it
        // carries the paid amount.
        assertEquals(5000, count("SELECT tutar_kurus FROM kasa_hareket WHERE tur = 'GIRIS' AND odeme_turu = 'NAKIT' AND zaman = 2000"));
        assertEquals(3000, count("SELECT tutar_kurus FROM kasa_hareket WHERE tur = 'GIRIS' AND odeme_turu = 'KART'"));
    }

    @Test
    public void onAccountCheckOutWritesTheDebtAndLinksTheCustomer() {
        long id = record("34VR100", "YIKAMA", "HAZIR", 1000, 0, 0);
        long customer = repo.findOrCreateCustomer("Ali", "05551112233", "");
        // Sells the wash on credit to the customer for 12000 kuruş at time 9000.
        ParkingRepository.chargeCredit(repo, id, customer, 12000, 9000);
        ParkingRecord r = repo.getRecord(id);
        // The record is closed as TESLIM_EDILDI with payment type VERESIYE, nothing paid and the
        // customer linked. The debt ledger gains one BORC row for this record at time 9000, the
        // customer's debt becomes 12000, and no cash entry is written.
        assertEquals("TESLIM_EDILDI", r.status);
        assertEquals("VERESIYE", r.paymentType);
        assertEquals(12000, r.totalKurus);
        assertEquals(0, r.paidKurus);
        assertEquals(Long.valueOf(customer), r.customerId);
        assertEquals(12000, repo.getDebt(customer));
        assertEquals(1, count("SELECT COUNT(*) FROM veresiye WHERE tur = 'BORC' AND zaman = 9000 AND kayit_id = " + id));
        assertEquals(0, count("SELECT COUNT(*) FROM kasa_hareket"));
    }

    @Test
    public void findOrCreateReturnsTheExistingRow() {
        long ali = repo.findOrCreateCustomer("Ali", "05551112233", "");
        // A customer is matched on the trimmed phone number. The match keeps its stored name "Ali"
        // rather than taking "Ali Veli".
        assertEquals(ali, repo.findOrCreateCustomer("Ali Veli", " 05551112233 ", "not"));
        // With an empty phone, the same name finds the same row, which leaves two customers in
        // all.
        long ayse = repo.findOrCreateCustomer("Ayşe", "", "");
        assertEquals(ayse, repo.findOrCreateCustomer("Ayşe", "", ""));
        assertEquals(2, count("SELECT COUNT(*) FROM musteri"));
        assertEquals("Ali", repo.getCustomer(ali).name);

        // A vehicle is matched on the normalised plate. Later calls fill fields that are still
        // blank (colour Beyaz, the owner) but keep filled ones (Fiat Egea). Passing empty values
        // or a null owner clears nothing.
        long car = repo.findOrCreateVehicle("34 abc 123", "Fiat Egea", "", null);
        assertEquals(car, repo.findOrCreateVehicle("34ABC123", "", "Beyaz", ali));
        assertEquals(car, repo.findOrCreateVehicle("34ABC123", "", "", null));
        Vehicle v = repo.getVehicleByPlate("34ABC123");
        assertEquals("Fiat Egea", v.brandModel);
        assertEquals("Beyaz", v.color);
        assertEquals(Long.valueOf(ali), v.customerId);
        assertEquals(1, count("SELECT COUNT(*) FROM arac"));
    }

    @Test
    public void dailyStatsCountTheDayAndItsCashBook() {
        long day = todayStart();
        // AA01 and AA04 enter today; AA02 and AA05 entered an hour before midnight; AA03 is
        // cancelled. AA04 leaves paying 5000 in cash and AA05 paying 3000 by card.
        record("34AA01", "OTOPARK", "ICERIDE", day + HOUR, 0, 0);
        record("34AA02", "YIKAMA", "YIKAMADA", day - HOUR, 0, 0);
        record("34AA03", "OTOPARK", "IPTAL", day + HOUR, 0, 0);
        repo.checkOut(record("34AA04", "OTOPARK", "ICERIDE", day + HOUR, 0, 0), day + 2 * HOUR, 5000, 5000, "NAKIT", "");
        repo.checkOut(record("34AA05", "YIKAMA", "HAZIR", day - HOUR, 0, 0), day + 3 * HOUR, 3000, 3000, "KART", "");
        // Manual entries: today 1000 cash in, 700 by transfer in and 900 cash out; yesterday 2000
        // cash in.
        repo.insertCashEntry(null, "GIRIS", "NAKIT", 1000, "Veresiye tahsilatı", day + 4 * HOUR);
        repo.insertCashEntry(null, "GIRIS", "HAVALE", 700, "", day + 4 * HOUR);
        repo.insertCashEntry(null, "CIKIS", "NAKIT", 900, "[Gider: Fatura]", day + 4 * HOUR);
        repo.insertCashEntry(null, "GIRIS", "NAKIT", 2000, "34AA06 Yeni Abonelik", day - HOUR);

        // The money figures trace as follows. Cash in is 6000 = 5000 + 1000, and the 900 paid out
        // is not taken off. Card is 3000. All incoming today is 9700 = 6000 + 3000 + 700.
        // Yesterday only the 2000 entry counts.
        TodayStats today = repo.getDailyStats(0);
        assertEquals(new TodayStats(2, 1, 2, 6000, 3000, 9700), today);
        // Yesterday ended with 34AA02 and 34AA05 inside.
        assertEquals(new TodayStats(2, 1, 0, 2000, 0, 2000), repo.getDailyStats(-1));
    }

    @Test
    public void debtorsAreThoseWithAPositiveBalanceLargestFirst() {
        // Distinct phone numbers, so each name gets its own customer row.
        long ali = repo.findOrCreateCustomer("Ali", "1", "");
        long ayse = repo.findOrCreateCustomer("Ayşe", "2", "");
        long can = repo.findOrCreateCustomer("Can", "3", "");
        // Ledger amounts are signed: BORC adds, while TAHSILAT and DUZELTME are stored as
        // negatives.
        repo.insertDebtEntry(ali, 10000, 100, null, "BORC", "", "");
        repo.insertDebtEntry(ali, -4000, 300, null, "TAHSILAT", "NAKIT", "");
        repo.insertDebtEntry(ayse, 5000, 100, null, "BORC", "", "");
        repo.insertDebtEntry(ayse, -5000, 200, null, "TAHSILAT", "KART", "");
        repo.insertDebtEntry(can, 20000, 150, null, "BORC", "", "");
        repo.insertDebtEntry(can, -500, 160, null, "DUZELTME", "", "");

        // Can's balance is 20000 − 500 = 19500 and Ali's is 10000 − 4000 = 6000, listed largest
        // first with each one's latest entry time (160 and 300). Ayşe's 5000 − 5000 = 0 keeps her
        // off the list.
        ArrayList<Debtor> debtors = repo.listDebtors();
        assertEquals(2, debtors.size());
        assertEquals(new Debtor(can, "Can", "3", 19500, 160), debtors.get(0));
        assertEquals(new Debtor(ali, "Ali", "1", 6000, 300), debtors.get(1));
        assertEquals(0, repo.getDebt(ayse));
    }

    @Test
    public void vehicleHistoryTotalsLeaveOutCancelledRecords() {
        // One plate has four records: stays of 60 minutes and of 120 minutes 30 seconds, a
        // cancelled record worth 1000, and an open one. A second plate has one record.
        record("34HS100", "OTOPARK", "CIKTI", 1000, 1000 + 60 * MIN, 5000);
        record("34HS100", "YIKAMA", "TESLIM_EDILDI", 2000, 2000 + 120 * MIN + 30000, 7000);
        record("34HS100", "OTOPARK", "IPTAL", 3000, 0, 1000);
        long open = record("34HS100", "OTOPARK", "ICERIDE", 4000, 0, 0);
        record("06ZZ99", "OTOPARK", "CIKTI", 1000, 2000, 100);

        // The summary leaves out the cancelled record: three visits and 5000 + 7000 = 12000 spent.
        // The two closed stays average to 90 whole minutes, with the open record not counted. The
        // last visit is the latest entry, at 4000.
        VehicleHistorySummary h = repo.getVehicleHistory("34 hs 100");
        assertEquals(3, h.totalVisits);
        assertEquals(12000, h.totalSpentKurus);
        assertEquals(90, h.averageStayMinutes);
        assertEquals(4000, h.lastVisitDate);
        // The history list still holds all four records, newest first. A plate with no vehicle
        // gives null.
        assertEquals(4, h.history.size());
        assertEquals(open, h.history.get(0).id);
        assertNull(repo.getVehicleHistory("01XX01"));
        // The top entry of the frequent-vehicle list carries the same total, without the cancelled
        // record.
        VehicleHistorySummary top = repo.listFrequentVehicles(25).get(0);
        assertEquals("34HS100", top.vehicle.plateNorm);
        assertEquals(12000, top.totalSpentKurus);
    }
}
