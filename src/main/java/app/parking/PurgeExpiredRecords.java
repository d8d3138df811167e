/*
 * Clears personal data from parking records that closed before a cutoff time, then reloads the
 * settings screen. All database work runs in one SQLite transaction. Matching kayit ids are
 * collected first. Their photo files and their kayit_foto and kontrol rows are then removed, and
 * their notes and slot fields are overwritten. Finally, sent mesaj_kuyruk rows older than the
 * cutoff are deleted. The kayit rows themselves remain.
 */
package app.parking;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.bradetor.otoparkkolay.SettingsActivity;

import java.io.File;
import java.util.ArrayList;

import common.Localizer;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PurgeExpiredRecords implements Function0 {
    public final SettingsActivity activity;
    /**
     * Compared directly with the cikis_zamani and gonderilme_zamani columns, so it must use the
     * same time unit they store.
     */
    public final long cutoffMillis;

    public PurgeExpiredRecords(SettingsActivity settingsActivity, long cutoffMillis) {
        this.activity = settingsActivity;
        this.cutoffMillis = cutoffMillis;
    }

    @Override
    public final Object invoke() {
        long cutoff = this.cutoffMillis;
        int requestCode = SettingsActivity.REQUEST_CODE;
        ParkingDialogs provider = ParkingRepository.provider;
        Activity activity2 = this.activity;
        SQLiteDatabase database = provider.getStore(activity2).getDatabase();
        database.beginTransaction();
        int purgedCount = 0;
        try {
            // cikis_zamani > 0 skips records that have no exit time. The bound is strict: with
            // cutoff 1000, an exit at 999 is purged and an exit at 1000 is kept.
            Cursor rawQuery = database.rawQuery("SELECT id FROM kayit WHERE cikis_zamani > 0 AND cikis_zamani < ?", new String[]{String.valueOf(cutoff)});
            Intrinsics.checkNotNullExpressionValue(rawQuery, "rawQuery(...)");
            // All ids are read and this cursor is closed before the per-record queries start, so
            // no two cursors are open at once.
            ArrayList recordIds = new ArrayList();
            try {
                while (rawQuery.moveToNext()) {
                    recordIds.add(Long.valueOf(rawQuery.getLong(0)));
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(rawQuery, th);
                throw th;
            }
            rawQuery.close();
            for (Object next : recordIds) {
                long longValue = ((Number) next).longValue();
                Cursor rawQuery2 = database.rawQuery("SELECT dosya FROM kayit_foto WHERE kayit_id = ?", new String[]{String.valueOf(longValue)});
                Intrinsics.checkNotNullExpressionValue(rawQuery2, "rawQuery(...)");
                try {
                    while (rawQuery2.moveToNext()) {
                        String path = rawQuery2.getString(0);
                        try {
                            // File deletion is not part of the transaction, so a later rollback
                            // restores rows but not deleted files. A failure to delete one file is
                            // ignored and the loop continues.
                            new File(path).delete();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Throwable th2) {
                    CloseableKt.closeFinally(rawQuery2, th2);
                    throw th2;
                }
                rawQuery2.close();
                database.delete("kayit_foto", "kayit_id = ?", new String[]{String.valueOf(longValue)});
                database.delete("kontrol", "kayit_id = ?", new String[]{String.valueOf(longValue)});
                ContentValues contentValues = new ContentValues();
                contentValues.put("notlar", "[KVKK Süresi Dolan Veri Silindi]");
                contentValues.put("park_yeri", "");
                contentValues.put("anahtar_askisi", "");
                // The record row is kept. Its notes get a fixed marker, and the slot and key
                // fields are emptied.
                database.update("kayit", contentValues, "id = ?", new String[]{String.valueOf(longValue)});
                purgedCount++;
            }
            database.delete("mesaj_kuyruk", "durum = 'GONDERILDI' AND gonderilme_zamani < ?", new String[]{String.valueOf(cutoff)});
            // Reached only if every step succeeded. On any throw, the catch ends the transaction
            // without this call, which rolls back all row changes, and rethrows.
            database.setTransactionSuccessful();
        } catch (Throwable th) {
            database.endTransaction();
            throw th;
        }
        database.endTransaction();
        // The count covers records whose photos, checks and notes were cleared; the message-queue
        // deletions are not counted.
        Toast.makeText(activity2, Localizer.pick(purgedCount + " adet eski kaydın kişisel verileri temizlendi", "Purged personal data for " + purgedCount + " record(s)"), 1).show();
        // recreate rebuilds the activity after the purge.
        activity2.recreate();
        return Unit.INSTANCE;
    }
}
