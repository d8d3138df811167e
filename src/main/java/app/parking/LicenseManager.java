/*
 * Works out the app's license state, derives a device key and gates licensed actions. getStatus
 * reads the stored license state through stateLoader and compares it against a clock that never
 * moves backward, kept in the "trial" preferences. requireLicense uses getStatus and, when the
 * status is neither licensed nor trial, shows a dialog explaining why, chosen by the status.
 * daysLeft uses the same state and clock for the remaining trial days.
 */
package app.parking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import common.Localizer;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class LicenseManager {
    public static final LicenseManager INSTANCE = new LicenseManager();
    public static final DebtResultMapper stateLoader = new DebtResultMapper(2);
    public static final AtomicBoolean inProgress = new AtomicBoolean(false);

    /** Builds the device key "OYK-XXXX-XXXX-XXXX" from the first 12 hex digits of a SHA-256 of the Android id. */
    public static String getDeviceKey(Context ctx) {
        try {
            Intrinsics.checkNotNullParameter(ctx, "ctx");
            String androidId = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
            String id = androidId == null ? "unknown" : androidId;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The Android id is prefixed before hashing, and "unknown" stands in when no id is
            // available.
            byte[] bytes = "otoparkkolay:".concat(id).getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            byte[] hash = digest.digest(bytes);
            Intrinsics.checkNotNullExpressionValue(hash, "digest(...)");
            StringBuilder builder = new StringBuilder();
            ((Appendable) builder).append((CharSequence) "");
            int count = 0;
            for (byte value : hash) {
                if (++count > 1) {
                    ((Appendable) builder).append((CharSequence) "");
                }
                ((Appendable) builder)
                        .append((CharSequence) String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(value)}, 1)));
            }
            ((Appendable) builder).append((CharSequence) "");
            // The first 12 hex characters are split into three groups of four, joined with dashes
            // after the prefix.
            return "OYK-" + CollectionsKt.joinToString(StringsKt.chunked(StringsKt.take(builder.toString(), 12), 4), "-", "", "", -1, "...", null);
        } catch (Throwable thrown) {
            // Any throwable, including checked ones from MessageDigest, is rethrown unchanged
            // without being declared.
            throw rethrow(thrown);
        }
    }

    /** Returns true when licensed or in trial; otherwise shows the license dialog and returns false. */
    public static boolean requireLicense(Activity activity, int flags) {
        // This value is true when bit 2 of flags is clear; it is passed on to the dialog's result
        // task.
        boolean flagSet = (flags & 2) == 0;
        Intrinsics.checkNotNullParameter(activity, "act");
        LicenseManager manager = LicenseManager.INSTANCE;
        LicenseStatus status = manager.getStatus(activity);
        if (status != LicenseStatus.LICENSED && status != LicenseStatus.TRIAL) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                String title = Localizer.localize("Lisans Gerekli", "License Required");
                // The message is chosen by enum position: 2 is EXPIRED, 3 is OFFLINE, and any
                // other position gives no reason line. Reordering LicenseStatus would change which
                // text appears.
                int ordinal = manager.getStatus(activity).ordinal();
                ParkingDialogs.showMessageDialogWithDefaults(activity, title,
                        ((ordinal != 2
                        ? ordinal != 3 ? ""
                        : Localizer.localize("Lisans durumu do\u011frulanamad\u0131. \u0130nternete ba\u011flan\u0131p tekrar deneyin.",
                        "License status could not be verified. Connect to the internet and try again.")
                        : Localizer.localize("Deneme s\u00fcresi doldu. \u0130\u015flem yapmaya devam etmek i\u00e7in lisans al\u0131n.",
                        "The trial has ended. Get a license to continue.")) + "\n\n" +
                        Localizer.localize("Yeni ara\u00e7 giri\u015fi, abone ve gider kayd\u0131 i\u00e7in lisans gerekir. \u00c7\u0131k\u0131\u015f yapma, tahsilat, raporlar ve mevcut kay\u0131tlar\u0131n\u0131z \u00e7al\u0131\u015fmaya devam eder.",
                        "A license is needed for new vehicle entries, subscribers and expenses. Check-out, payments, reports and your existing records keep working.")),
                        Localizer.localize("Lisans Ekran\u0131", "License Screen"), false, new LicenseResultTask(activity, flagSet),
                        new androidx.activity.ActivityAction(5, activity), 16);
            }
            return false;
        }
        return true;
    }

    /** Returns the later of the system time and the last stored time, and stores it. */
    public final synchronized long currentTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("trial", 0);
        // Taking the maximum with the stored value keeps the clock from going back if the system
        // time is set earlier. Each call also advances the stored value.
        long max = Math.max(System.currentTimeMillis(), sharedPreferences.getLong("last", 0L));
        sharedPreferences.edit().putLong("last", max).apply();
        return max;
    }

    /** Days left until the trial end, rounded up; 0 when unknown or over. */
    public final int daysLeft(AppCompatActivity activity) {
        LicenseState state = (LicenseState) stateLoader.invoke(activity);
        if (state != null) {
            long remaining = state.trialEnd - currentTime(activity);
            if (remaining > 0L) {
                // The division rounds up to whole days: 1 ms left gives 1, exactly 86400000 ms
                // gives 1, and 86400001 ms gives 2.
                return (int) ((remaining + 86399999L) / 86400000L);
            }
        }
        return 0;
    }

    public final LicenseStatus getStatus(Activity ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        LicenseState state = (LicenseState) LicenseManager.stateLoader.invoke(ctx);
        LicenseStatus offline = LicenseStatus.OFFLINE;
        // Order of checks: no stored state, or a state past its exp time, means OFFLINE.
        // "licensed" wins regardless of trialEnd. "trial" counts as TRIAL only before trialEnd.
        // Anything else is EXPIRED.
        if (state == null) {
            return offline;
        }
        long now = currentTime(ctx);
        if (now > state.exp) {
            return offline;
        }
        String status = state.status;
        if (status.equals("licensed")) {
            return LicenseStatus.LICENSED;
        }
        boolean isTrial = status.equals("trial");
        LicenseStatus expired = LicenseStatus.EXPIRED;
        if (isTrial && now < state.trialEnd) {
            return LicenseStatus.TRIAL;
        }
        return expired;
    }

    /**
     * Type erasure lets this method throw any throwable without the compiler requiring a
     * declaration or a catch.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
