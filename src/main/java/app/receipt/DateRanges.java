package app.receipt;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import common.Localizer;

/**
 * Date-time and duration texts of receipts, lists and reports.
 */
public final class DateRanges {
    private DateRanges() {
    }

    /** "15.03.2024 09:30"; Locale.US keeps the digits ASCII whatever the device language. */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * A stay in whole minutes: "45 dk", "2 sa 10 dk", "1 gün 3 sa" (English "45 min", "2 h 10 min",
     * "1 d 3 h"). A negative count, from a clock set back, shows as 0.
     */
    public static String formatDuration(long minutes) {
        long m = Math.max(0L, minutes);
        if (m < 60) {
            return Localizer.localize(m + " dk", m + " min");
        }
        if (m < 1440) {
            // 130 minutes gives "2 sa 10 dk".
            return Localizer.localize(m / 60 + " sa " + m % 60 + " dk", m / 60 + " h " + m % 60 + " min");
        }
        // Leftover minutes are dropped: 1565 minutes gives "1 gün 2 sa".
        return Localizer.localize(m / 1440 + " gün " + m % 1440 / 60 + " sa", m / 1440 + " d " + m % 1440 / 60 + " h");
    }

    /** Today's local midnight, the start of the day ranges of stats, reports and periods. */
    public static Calendar midnight() {
        // A new Calendar each call in the default time zone, so callers may move it freely.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }
}
