package app.parking;

import android.content.ContentValues;

import com.bradetor.otoparkkolay.RecordDetailActivity;

import java.util.List;

import common.Localizer;
import app.receipt.CurrencyFormat;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RecordFormHandler implements Function1 {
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
                String orNull2 = (String) c5.k_2.j(0, list);
                if (orNull2 == null) {
                    str6 = null;
                } else {
                    str6 = v5.e_2.y(orNull2).toString();
                }
                if (str6 == null) {
                    str6 = "";
                }
                String orNull3 = (String) c5.k_2.j(1, list);
                if (orNull3 == null) {
                    str8 = null;
                } else {
                    str8 = v5.e_2.y(orNull3).toString();
                }
                if (str8 == null) {
                    str8 = "";
                }
                String orNull4 = (String) c5.k_2.j(2, list);
                if (orNull4 == null) {
                    str7 = null;
                } else {
                    str7 = v5.e_2.y(orNull4).toString();
                }
                Integer intOrNull = str7 == null ? null : v5.l_2.c(str7);
                String orNull5 = (String) c5.k_2.j(3, list);
                if (orNull5 == null) {
                    orNull = null;
                } else {
                    orNull = v5.e_2.y(orNull5).toString();
                }
                Integer intOrNull2 = orNull == null ? null : v5.l_2.c(orNull);
                if (intOrNull != null && intOrNull.intValue() >= 0 && intOrNull.intValue() < 2) {
                    if (intOrNull2 != null && intOrNull2.intValue() >= 0 && intOrNull2.intValue() < 3) {
                        String orNull6 = (String) c5.k_2.j(4, list);
                        if (orNull6 == null) {
                            str2 = null;
                        } else {
                            str2 = v5.e_2.y(orNull6).toString();
                        }
                        if (str2 == null) {
                            str2 = "";
                        }
                        ParkingRepository parkingRepository = this.activity.db;
                        if (parkingRepository != null) {
                            parkingRepository.insertInspection(this.record.id, str6, str8, intOrNull.intValue(), intOrNull2.intValue(), str2, "[]");
                            this.activity.refresh();
                            return null;
                        }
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
                String orNull7 = (String) c5.k_2.j(0, list2);
                if (orNull7 == null) {
                    str3 = null;
                } else {
                    str3 = v5.e_2.y(orNull7).toString();
                }
                if (str3 == null) {
                    str3 = "";
                }
                String orNull8 = (String) c5.k_2.j(1, list2);
                if (orNull8 == null) {
                    str4 = null;
                } else {
                    str4 = v5.e_2.y(orNull8).toString();
                }
                if (str4 == null) {
                    str4 = "";
                }
                ParkingRepository parkingRepository2 = this.activity.db;
                if (parkingRepository2 != null) {
                    long j = this.record.id;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("park_yeri", v5.e_2.y(str3).toString());
                    contentValues.put("anahtar_askisi", v5.e_2.y(str4).toString());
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
                String orNull9 = (String) c5.k_2.j(0, list3);
                if (orNull9 == null) {
                    str = null;
                } else {
                    str = v5.e_2.y(orNull9).toString();
                }
                if (str == null) {
                    str = "";
                }
                String orNull10 = (String) c5.k_2.j(1, list3);
                if (orNull10 == null) {
                    str5 = null;
                } else {
                    str5 = v5.e_2.y(orNull10).toString();
                }
                if (str5 == null) {
                    str5 = "";
                }
                Long parse = CurrencyFormat.parse(str5);
                if (str.length() == 0) {
                    return Localizer.localize("Hizmet adı boş olamaz", "Name cannot be empty");
                }
                if (parse == null || parse.longValue() < 0) {
                    return Localizer.localize("Geçersiz fiyat", "Invalid price");
                }
                ParkingRepository parkingRepository3 = this.activity.db;
                if (parkingRepository3 != null) {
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
