package app.receipt;

import android.content.Context;

import app.parking.ParkingResult;
import common.Localizer;
import receipt.TariffSettings;

/**
 * The parking fee, as the Help screen (section 7) explains it. The stay is counted in whole minutes
 * from entry to exit. A subscriber pays nothing; within the free minutes the fee is 0. Beyond them
 * the free minutes are taken off and the rest is cut into slices, rounded up: the first slice costs
 * the first-hour fee, each further slice the slice fee, and the total stops at the daily cap. A stay
 * of a day or more pays the daily cap for each whole day, and the minutes left over pay the slice
 * fee per slice, again at most the daily cap. An exit before the entry (the phone's clock was set
 * back) gives no duration and no fee, and is flagged.
 */
public final class ParkingChargeCalculator {
    private ParkingChargeCalculator() {
    }

    public static ParkingResult calculate(Context ctx, long entryTime, long exitTime, boolean subscriber) {
        // Equal times are valid and give 0 minutes.
        if (exitTime < entryTime) {
            return new ParkingResult(0L, false, subscriber, 0L, 0,
                    Localizer.localize("Saat hatası: süre ve ücret sıfırlandı, telefon saatini düzeltin", "Clock error: time and fee reset, fix the phone's clock"), true);
        }
        // Integer division drops seconds: a 59-second stay counts as 0 minutes.
        long minutes = (exitTime - entryTime) / 60000L;
        int fullDays = (int) (minutes / 1440);
        if (subscriber) {
            return new ParkingResult(minutes, false, true, 0L, fullDays, Localizer.localize("Abone (Ücretsiz)", "Subscriber (Free)"), false);
        }
        int free = TariffSettings.getFreeMinutes(ctx);
        // A stay exactly equal to the free minutes is still free.
        if (minutes <= free) {
            return new ParkingResult(minutes, true, false, 0L, fullDays,
                    Localizer.localize("Ücretsiz süre (" + free + " dk)", "Free time (" + free + " min)"), false);
        }
        // The slice length must be positive; it divides the minutes below.
        int slice = TariffSettings.getIntervalMinutes(ctx);
        long sliceFee = TariffSettings.getIntervalFee(ctx);
        long cap = TariffSettings.getDailyMaxFee(ctx);
        long fee;
        String summary;
        if (fullDays == 0) {
            // Rounds up: with 15 free minutes, 30-minute slices and a 100-minute stay, (85 + 29) /
            // 30 gives 3 slices, so the first-hour fee plus 2 slice fees.
            long slices = (minutes - free + slice - 1) / slice;
            long charge = TariffSettings.getFirstHourFee(ctx) + (slices - 1) * sliceFee;
            fee = Math.min(charge, cap);
            // The summary names the cap only when the charge went above it.
            summary = charge > cap ? Localizer.localize("Günlük tavan", "Daily cap")
                    : Localizer.localize(slices + " dilim × " + slice + " dk", slices + " × " + slice + " min");
        } else {
            // Free minutes are not taken off here: 1530 minutes with 30-minute slices is 1 day and
            // 90 minutes, so 3 slices and a fee of cap + min(3 × slice fee, cap).
            long slices = (minutes % 1440 + slice - 1) / slice;
            fee = fullDays * cap + Math.min(slices * sliceFee, cap);
            summary = Localizer.localize(fullDays + " gün + " + slices + " dilim × " + slice + " dk", fullDays + " d + " + slices + " × " + slice + " min");
        }
        return new ParkingResult(minutes, false, false, fee, fullDays, summary, false);
    }
}
