/*
 * Opens a database through DatabaseHelper, named otopark_yikama.db at version 4, under Robolectric
 * and checks the rows a new database is seeded with: nine service catalogue entries and two
 * message templates.
 */
package app.parking;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    @Test
    public void newDatabaseHoldsTheNineDefaultServicesAndTwoTemplates() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "otopark_yikama.db", null, 4).getReadableDatabase();
        // One aggregate row comes back. COUNT, SUM(aktif) and MAX(sira) all being 9 means the
        // aktif values add up to the row count and the highest sort position equals it too.
        try (Cursor c = db.rawQuery("SELECT COUNT(*), SUM(aktif), MAX(sira) FROM hizmet_katalog", null)) {
            c.moveToFirst();
            assertEquals(9, c.getInt(0));
            assertEquals(9, c.getInt(1));
            assertEquals(9, c.getInt(2));
        }
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM mesaj_sablon", null)) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
    }
}
