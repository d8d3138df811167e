/*
 * Saves the settings dialogs' values, reading each field by position from the list and treating
 * missing entries as empty strings. Variant 0 stores the tariff in the "ayarlar"
 * SharedPreferences, variant 1 stores the business name, phone and address there, and any other
 * variant validates and inserts a new row into hizmet_katalog. Returning null means success. The
 * service branch can instead return a message to show. Each successful branch shows a toast and
 * recreates the activity so the screen reads the new values.
 */
package app.parking;

import android.content.ContentValues;
import android.widget.Toast;

import com.bradetor.otoparkkolay.SettingsActivity;

import java.util.List;

import common.Localizer;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SettingsSaveTask implements Function1 {
    public final int variant;
    public final SettingsActivity activity;

    public SettingsSaveTask(SettingsActivity settingsActivity, int i) {
        this.variant = i;
        this.activity = settingsActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int parseInt;
        int parseInt2;
        long j;
        long j4;
        long j6;
        long j7;
        Integer parseIntOrNull;
        String clean;
        Integer parseIntOrNull2;
        String name = "";
        switch (this.variant) {
            case 0:
                List values = (List) obj;
                int i9 = SettingsActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(values, "values");
                String str = (String) CollectionsKt.getOrNull(values, 0);
                // A missing or non-numeric value falls back to 15. For example, "abc" gives 15 and
                // "20" gives 20.
                if (str != null && (parseIntOrNull = StringsKt.toIntOrNull(str)) != null) {
                    parseInt = parseIntOrNull.intValue();
                } else {
                    parseInt = 15;
                }
                String str2 = (String) CollectionsKt.getOrNull(values, 1);
                if (str2 == null) {
                    str2 = "";
                }
                // Amounts go through CurrencyFormat.parse, and an unparseable value falls back to
                // 5000. The other amount fields below use 3000 and 20000 in the same way.
                Long parse6 = app.receipt.CurrencyFormat.parse(str2);
                if (parse6 != null) {
                    j = parse6.longValue();
                } else {
                    j = 5000;
                }
                String str3 = (String) CollectionsKt.getOrNull(values, 2);
                if (str3 != null && (parseIntOrNull2 = StringsKt.toIntOrNull(str3)) != null) {
                    parseInt2 = parseIntOrNull2.intValue();
                } else {
                    parseInt2 = 60;
                }
                String str4 = (String) CollectionsKt.getOrNull(values, 3);
                if (str4 == null) {
                    str4 = "";
                }
                Long parse7 = app.receipt.CurrencyFormat.parse(str4);
                if (parse7 != null) {
                    j4 = parse7.longValue();
                } else {
                    j4 = 3000;
                }
                String str5 = (String) CollectionsKt.getOrNull(values, 4);
                if (str5 != null) {
                    name = str5;
                }
                Long parse8 = app.receipt.CurrencyFormat.parse(name);
                if (parse8 != null) {
                    j6 = parse8.longValue();
                } else {
                    j6 = 20000;
                }
                SettingsActivity settingsActivity = this.activity;
                // Each value is committed with its own apply, which updates the in-memory
                // preferences at once and writes them to disk in the background.
                settingsActivity.getSharedPreferences("ayarlar", 0).edit().putInt("oto_ucretsiz_dk", parseInt).apply();
                settingsActivity.getSharedPreferences("ayarlar", 0).edit().putLong("oto_ilk_saat_kurus", j).apply();
                settingsActivity.getSharedPreferences("ayarlar", 0).edit().putInt("oto_dilim_dk", parseInt2).apply();
                settingsActivity.getSharedPreferences("ayarlar", 0).edit().putLong("oto_dilim_kurus", j4).apply();
                settingsActivity.getSharedPreferences("ayarlar", 0).edit().putLong("oto_gunluk_tavan_kurus", j6).apply();
                Toast.makeText(settingsActivity, Localizer.localize("Tarife kaydedildi", "Tariff saved"), 0).show();
                // recreate rebuilds the screen so its fields show the saved tariff.
                settingsActivity.recreate();
                return null;
            case 1:
                List values2 = (List) obj;
                int i10 = SettingsActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(values2, "values");
                String str6 = (String) CollectionsKt.getOrNull(values2, 0);
                if (str6 == null) {
                    str6 = "";
                }
                String str7 = (String) CollectionsKt.getOrNull(values2, 1);
                if (str7 == null) {
                    str7 = "";
                }
                String str8 = (String) CollectionsKt.getOrNull(values2, 2);
                String str9 = str8 != null ? str8 : "";
                SettingsActivity settingsActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(settingsActivity2, "ctx");
                // Values are trimmed before storing. A missing field stores an empty string rather
                // than removing the key.
                settingsActivity2.getSharedPreferences("ayarlar", 0).edit().putString("isletme", StringsKt.trim(str6).toString()).apply();
                settingsActivity2.getSharedPreferences("ayarlar", 0).edit().putString("isletme_tel", StringsKt.trim(str7).toString()).apply();
                settingsActivity2.getSharedPreferences("ayarlar", 0).edit().putString("isletme_adres", StringsKt.trim(str9).toString()).apply();
                Toast.makeText(settingsActivity2, Localizer.localize("İşletme bilgileri güncellendi", "Business info updated"), 0).show();
                settingsActivity2.recreate();
                return null;
            default:
                List values3 = (List) obj;
                int i11 = SettingsActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(values3, "values");
                String str10 = (String) CollectionsKt.getOrNull(values3, 0);
                // The name is trimmed here, so a name made only of spaces becomes empty and is
                // rejected below.
                if (str10 != null && (clean = StringsKt.trim(str10).toString()) != null) {
                    name = clean;
                }
                String str11 = (String) CollectionsKt.getOrNull(values3, 1);
                if (str11 == null) {
                    str11 = "";
                }
                // A missing or unparseable price becomes 0 and then fails the price check, so a
                // price is required. Only the duration has a usable default of 30.
                Long parse9 = app.receipt.CurrencyFormat.parse(str11);
                if (parse9 != null) {
                    j7 = parse9.longValue();
                } else {
                    j7 = 0;
                }
                String str12 = (String) CollectionsKt.getOrNull(values3, 2);
                if (str12 != null && (parseIntOrNull = StringsKt.toIntOrNull(str12)) != null) {
                    parseInt2 = parseIntOrNull.intValue();
                } else {
                    parseInt2 = 30;
                }
                SettingsActivity activity = this.activity;
                // Validation runs after parsing and returns a message before anything is written.
                if (name.length() == 0) {
                    return Localizer.localize("Hizmet adı boş olamaz", "Service name required");
                }
                if (j7 <= 0) {
                    return Localizer.localize("Lütfen geçerli bir fiyat girin", "Valid price required");
                }
                ParkingRepository store = ParkingRepository.Companion.getInstance(activity);
                ContentValues contentValues = new ContentValues();
                // name was already trimmed above, so trimming again changes nothing.
                contentValues.put("ad", StringsKt.trim(name).toString());
                // New entries are always of type yikama, active, and in order position 0.
                contentValues.put("tur", "yikama");
                contentValues.put("varsayilan_fiyat_kurus", Long.valueOf(j7));
                contentValues.put("sure_dk", Integer.valueOf(parseInt2));
                contentValues.put("sira", 0);
                contentValues.put("aktif", 1);
                // The new row goes into hizmet_katalog, the same table whose aktif column
                // ServiceDeleteAction sets to 0.
                store.getDatabase().insert("hizmet_katalog", null, contentValues);
                Toast.makeText(activity, Localizer.localize("Hizmet eklendi", "Service added"), 0).show();
                activity.recreate();
                return null;
        }
    }
}
