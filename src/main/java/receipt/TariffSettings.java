package receipt;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The five parking tariff settings, as SettingsSaveTask variant 0 stores them in "ayarlar", with
 * the same defaults: 15 free minutes, 50 TL first hour, 60-minute slices at 30 TL, 200 TL daily
 * cap. Fees are kuruş. The settings screen and the fee calculation both read them here, so they
 * show and use the same numbers; a slice is at least one minute.
 */
public final class TariffSettings {
    private TariffSettings() {
    }

    /**
     * Renaming the file or any key makes these getters return the defaults instead of the saved
     * values.
     */
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("ayarlar", Context.MODE_PRIVATE);
    }

    public static int getFreeMinutes(Context ctx) {
        // A stored negative reads as 0 here; the stored value itself is left as it is.
        return Math.max(0, prefs(ctx).getInt("oto_ucretsiz_dk", 15));
    }

    public static long getFirstHourFee(Context ctx) {
        return Math.max(0L, prefs(ctx).getLong("oto_ilk_saat_kurus", 5000L));
    }

    public static int getIntervalMinutes(Context ctx) {
        return Math.max(1, prefs(ctx).getInt("oto_dilim_dk", 60));
    }

    public static long getIntervalFee(Context ctx) {
        return Math.max(0L, prefs(ctx).getLong("oto_dilim_kurus", 3000L));
    }

    public static long getDailyMaxFee(Context ctx) {
        return Math.max(0L, prefs(ctx).getLong("oto_gunluk_tavan_kurus", 20000L));
    }
}
