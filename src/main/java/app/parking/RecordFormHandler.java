/*
 * Validates values from a record's form dialog and writes them through the activity's repository,
 * with mode choosing the form. Mode 0 adds an inspection, mode 1 updates the park_yeri and
 * anahtar_askisi columns of the kayit row, and any other mode adds a priced service. Each path
 * reads values by position and treats missing ones as empty. On success it refreshes the activity
 * and returns null, and a validation failure returns a localized message instead.
 */
package app.parking;

import android.content.ContentValues;

import com.bradetor.otoparkkolay.RecordDetailActivity;

import java.util.List;

import common.Localizer;
import app.receipt.CurrencyFormat;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class RecordFormHandler implements Function1 {
    /**
     * Selects the form: 0, 1, or any other value, fixed at construction.
     */
    public final int mode;
    public final RecordDetailActivity activity;
    public final ParkingRecord record;

    // Returns an error message for invalid input, or null after saving
    @Override
    public final Object invoke(Object obj) {
        String orNull;
        String str;
        String str2;
        String str3;
        String str4;
        String str5;
        String str6;
        String str7;
        String str8;
        switch (this.mode) {
            case 0:
                List list = (List) obj;
                int i = RecordDetailActivity.NO_ID;
                Intrinsics.checkNotNullParameter(list, "values");
                // getOrNull makes a short list safe. A missing index yields null, which becomes an
                // empty string for the text fields.
                String orNull2 = (String) CollectionsKt.getOrNull(list, 0);
                if (orNull2 == null) {
                    str6 = null;
                } else {
                    str6 = StringsKt.trim(orNull2).toString();
                }
                if (str6 == null) {
                    str6 = "";
                }
                String orNull3 = (String) CollectionsKt.getOrNull(list, 1);
                if (orNull3 == null) {
                    str8 = null;
                } else {
                    str8 = StringsKt.trim(orNull3).toString();
                }
                if (str8 == null) {
                    str8 = "";
                }
                String orNull4 = (String) CollectionsKt.getOrNull(list, 2);
                if (orNull4 == null) {
                    str7 = null;
                } else {
                    str7 = StringsKt.trim(orNull4).toString();
                }
                // Index 2 must parse as an integer. Text such as "yes", or a missing or empty
                // field, gives null and fails the range check below.
                Integer intOrNull = str7 == null ? null : StringsKt.toIntOrNull(str7);
                String orNull5 = (String) CollectionsKt.getOrNull(list, 3);
                if (orNull5 == null) {
                    orNull = null;
                } else {
                    orNull = StringsKt.trim(orNull5).toString();
                }
                Integer intOrNull2 = orNull == null ? null : StringsKt.toIntOrNull(orNull);
                // Windshield water is checked before engine oil, so ["a", "b", "2", "5"] returns
                // only the windshield message. Windshield water accepts 0 or 1, and oil accepts 0
                // to 2.
                if (intOrNull != null && intOrNull.intValue() >= 0 && intOrNull.intValue() < 2) {
                    if (intOrNull2 != null && intOrNull2.intValue() >= 0 && intOrNull2.intValue() < 3) {
                        String orNull6 = (String) CollectionsKt.getOrNull(list, 4);
                        if (orNull6 == null) {
                            str2 = null;
                        } else {
                            str2 = StringsKt.trim(orNull6).toString();
                        }
                        if (str2 == null) {
                            str2 = "";
                        }
                        ParkingRepository parkingRepository = this.activity.db;
                        if (parkingRepository != null) {
                            // Both integers are unboxed only after their range checks pass, so
                            // neither can be null at this point.
                            parkingRepository.insertInspection(this.record.id, str6, str8, intOrNull.intValue(), intOrNull2.intValue(), str2, "[]");
                            this.activity.refresh();
                            return null;
                        }
                        // Reached only while the activity's lateinit db is unassigned.
                        // throwUninitializedPropertyAccessException always throws, so the throw
                        // null after it never runs.
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                    return Localizer.localize("Motor yağı için 0, 1 ya da 2 yazın", "Enter 0, 1 or 2 for engine oil");
                }
                return Localizer.localize("Cam suyu için 0 ya da 1 yazın", "Enter 0 or 1 for windshield water");
            case 1:
                List list2 = (List) obj;
                int i2 = RecordDetailActivity.NO_ID;
                Intrinsics.checkNotNullParameter(list2, "values");
                String orNull7 = (String) CollectionsKt.getOrNull(list2, 0);
                if (orNull7 == null) {
                    str3 = null;
                } else {
                    str3 = StringsKt.trim(orNull7).toString();
                }
                if (str3 == null) {
                    str3 = "";
                }
                String orNull8 = (String) CollectionsKt.getOrNull(list2, 1);
                if (orNull8 == null) {
                    str4 = null;
                } else {
                    str4 = StringsKt.trim(orNull8).toString();
                }
                if (str4 == null) {
                    str4 = "";
                }
                ParkingRepository parkingRepository2 = this.activity.db;
                if (parkingRepository2 != null) {
                    long j = this.record.id;
                    ContentValues contentValues = new ContentValues();
                    // Both values are stored even when empty, so an empty field replaces the old
                    // column value with an empty string.
                    contentValues.put("park_yeri", StringsKt.trim(str3).toString());
                    contentValues.put("anahtar_askisi", StringsKt.trim(str4).toString());
                    // Updates only the kayit row whose id matches this record. The id is passed as
                    // a bound argument instead of being concatenated into the clause.
                    parkingRepository2.getDatabase().update("kayit", contentValues, "id = ?", new String[]{String.valueOf(j)});
                    this.activity.refresh();
                    return null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            default:
                List list3 = (List) obj;
                int i3 = RecordDetailActivity.NO_ID;
                Intrinsics.checkNotNullParameter(list3, "values");
                String orNull9 = (String) CollectionsKt.getOrNull(list3, 0);
                if (orNull9 == null) {
                    str = null;
                } else {
                    str = StringsKt.trim(orNull9).toString();
                }
                if (str == null) {
                    str = "";
                }
                String orNull10 = (String) CollectionsKt.getOrNull(list3, 1);
                if (orNull10 == null) {
                    str5 = null;
                } else {
                    str5 = StringsKt.trim(orNull10).toString();
                }
                if (str5 == null) {
                    str5 = "";
                }
                Long parse = CurrencyFormat.parse(str5);
                // The name is checked before the price, so an empty name with a bad price reports
                // only the name error.
                if (str.length() == 0) {
                    return Localizer.localize("Hizmet adı boş olamaz", "Name cannot be empty");
                }
                // A null result from CurrencyFormat.parse and any negative amount are rejected.
                // Zero is accepted as a price.
                if (parse == null || parse.longValue() < 0) {
                    return Localizer.localize("Geçersiz fiyat", "Invalid price");
                }
                ParkingRepository parkingRepository3 = this.activity.db;
                if (parkingRepository3 != null) {
                    // Passes null in the second slot and the parsed amount as a long, in whatever
                    // units CurrencyFormat.parse returns.
                    ParkingRepository.addService(parkingRepository3, this.record.id, null, str, parse.longValue());
                    this.activity.refresh();
                    return null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
        }
    }

    public RecordFormHandler(RecordDetailActivity recordDetailActivity, ParkingRecord parkingRecord, int i) {
        this.mode = i;
        this.activity = recordDetailActivity;
        this.record = parkingRecord;
    }
}
