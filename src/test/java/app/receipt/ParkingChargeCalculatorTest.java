/*
 * Checks ParkingChargeCalculator.calculate, which turns an entry and exit time into a
 * ParkingResult and reads the tariff from the ayarlar preferences. The result holds the duration,
 * fee, full days and the free, subscriber and clock flags. Duration counts whole minutes. After
 * the free minutes, one slice is charged at the first-hour fee and each further started slice at
 * the slice fee, capped per day. Whole days pay the cap, and the leftover minutes pay slices only,
 * capped again.
 */
package app.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.parking.ParkingResult;

/** The fee of Help section 7, on the default tariff: 15 free min, 50 TL first hour, 60 min / 30 TL, 200 TL cap. */
@RunWith(RobolectricTestRunner.class)
public class ParkingChargeCalculatorTest {
    /**
     * Fixed entry time in epoch milliseconds, so every stay is measured from the same point.
     */
    private static final long ENTRY = 1_700_000_000_000L;

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A stay of the given minutes and seconds (seconds do not count). */
    private ParkingResult stay(long minutes, long seconds, boolean subscriber) {
        return ParkingChargeCalculator.calculate(ctx, ENTRY, ENTRY + minutes * 60_000L + seconds * 1000L, subscriber);
    }

    private long fee(long minutes) {
        return stay(minutes, 0, false).feeKurus;
    }

    @Test
    public void helpWorkedExample() {
        // 130 minutes: the first slice covers minutes 16 to 75 for 5000. The remaining 55 minutes
        // start one more 60-minute slice for 3000, making 8000 in all.
        ParkingResult r = stay(130, 0, false);
        assertEquals(130, r.durationMinutes);
        assertEquals(8000, r.feeKurus);
    }

    @Test
    public void withinFreeMinutesCostsNothing() {
        // 15 minutes 59 seconds counts as 15 whole minutes, still inside the free 15.
        ParkingResult r = stay(15, 59, false);
        assertTrue(r.isFree);
        assertEquals(0, r.feeKurus);
        assertFalse(stay(16, 0, false).isFree);
    }

    @Test
    public void firstSliceCostsTheFirstHourFee() {
        assertEquals(5000, fee(16));
        assertEquals(5000, fee(75));
    }

    @Test
    public void furtherSlicesAreRoundedUpAndCostTheSliceFee() {
        // 76 minutes is one minute past the first slice and already pays a whole slice: 5000 +
        // 3000. 136 minutes is 61 past, so two slices and 11000.
        assertEquals(8000, fee(76));
        assertEquals(11000, fee(136));
    }

    @Test
    public void aDayIsCappedAtTheDailyMax() {
        // 315 minutes costs 5000 + 4 × 3000 = 17000. At 316 a fifth slice makes exactly 20000, and
        // from there the cap holds up to 1439.
        assertEquals(17000, fee(315));
        assertEquals(20000, fee(316));
        assertEquals(20000, fee(1439));
    }

    @Test
    public void wholeDaysPayTheCapAndTheRestPaysSlicesUpToTheCap() {
        // 1530 minutes is one full day at the 20000 cap plus 90 leftover minutes. The leftover
        // pays two started 60-minute slices, 6000, without free minutes or the first-hour fee.
        // With 23 leftover hours the slices reach the cap again.
        ParkingResult r = stay(1440 + 90, 0, false);
        assertEquals(1, r.fullDays);
        assertEquals(20000 + 6000, r.feeKurus);
        assertEquals(20000, fee(1440));
        assertEquals(2 * 20000 + 20000, fee(2 * 1440 + 23 * 60));
    }

    @Test
    public void subscriberPaysNothing() {
        ParkingResult r = stay(300, 0, true);
        assertTrue(r.isSubscriber);
        assertEquals(0, r.feeKurus);
        assertEquals(300, r.durationMinutes);
    }

    @Test
    public void clockSetBackGivesNoDurationNoFeeAndIsFlagged() {
        // Exit one minute before entry.
        ParkingResult r = ParkingChargeCalculator.calculate(ctx, ENTRY, ENTRY - 60_000L, false);
        assertTrue(r.clockTampered);
        assertEquals(0, r.durationMinutes);
        assertEquals(0, r.feeKurus);
        assertFalse(stay(0, 0, false).clockTampered);
    }

    @Test
    public void theTariffComesFromTheSettings() {
        // No free minutes, a 1000 first fee, 30-minute slices at 500 and a 2500 cap. commit writes
        // them synchronously, so calculate sees them.
        ctx.getSharedPreferences("ayarlar", 0).edit().putInt("oto_ucretsiz_dk", 0).putLong("oto_ilk_saat_kurus", 1000L)
                .putInt("oto_dilim_dk", 30).putLong("oto_dilim_kurus", 500L).putLong("oto_gunluk_tavan_kurus", 2500L).commit();
        // 1 minute is the first slice, 1000. 61 minutes leaves 31 past a first slice of 30
        // minutes, so two slices and 2000: the first slice lasts one slice length, not an hour. A
        // day plus 31 minutes is the 2500 cap plus two slices of 500.
        assertEquals(1000, fee(1));
        assertEquals(2000, fee(61));
        assertEquals(2500, fee(600));
        assertEquals(2500 + 1000, fee(1440 + 31));
    }
}
