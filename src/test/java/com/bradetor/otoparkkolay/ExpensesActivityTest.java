/*
 * Tests for the expenses screen, where each expense is a gider row paired with a CIKIS entry in
 * kasa_hareket. expense() writes both rows directly, so the delete and period tests build data
 * without the add flow, which is behind the licence. rows() reads the first column of any query,
 * and value() reads a summary figure as the text that follows its label. Only the booking test
 * runs with ShadowTrialLicense. The first test checks what an unlicensed add does.
 */
package com.bradetor.otoparkkolay;

import static com.bradetor.otoparkkolay.TestUi.click;
import static com.bradetor.otoparkkolay.TestUi.dialog;
import static com.bradetor.otoparkkolay.TestUi.find;
import static com.bradetor.otoparkkolay.TestUi.idle;
import static com.bradetor.otoparkkolay.TestUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.parking.ParkingRepository;
import app.parking.ShadowTrialLicense;

@RunWith(RobolectricTestRunner.class)
public class ExpensesActivityTest {
    private ParkingRepository repo;

    @Before
    public void setUp() {
        TestUi.freshStart();
        repo = ParkingRepository.Companion.getInstance(RuntimeEnvironment.getApplication());
    }

    private static ExpensesActivity start() {
        return Robolectric.buildActivity(ExpensesActivity.class).setup().get();
    }

    /** An expense as ExpenseSaveListener books it: the gider row and its CIKIS cash entry. */
    private void expense(String description, long amount, long time) {
        ContentValues v = new ContentValues();
        v.put("kategori", "Rent");
        v.put("tutar_kurus", amount);
        v.put("aciklama", description);
        v.put("odeme_turu", "NAKIT");
        v.put("zaman", time);
        repo.getDatabase().insert("gider", null, v);
        repo.insertCashEntry(null, "CIKIS", "NAKIT", amount, "[Gider: Rent] " + description, time);
    }

    private List<String> rows(String sql) {
        List<String> out = new ArrayList<>();
        // Only column 0 is read, so callers join fields with || into one string.
        try (Cursor c = repo.getDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    /**
     * Depth-first walk: the dialog's fields come out in layout order, so index 0 is the amount
     * field and index 1 the description field.
     */
    private static void collectEdits(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectEdits(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String value(ExpensesActivity activity, String label) {
        List<String> texts = texts(activity.getWindow().getDecorView());
        // This depends on each summary label being followed directly by its value in the decor
        // view's text order.
        return texts.get(texts.indexOf(label) + 1);
    }

    @Test
    public void addingAnExpenseStaysBehindTheLicence() {
        ExpensesActivity activity = start();
        click(activity, "Add Expense");
        // Unlicensed, the dialog that opens is the licence notice, and no gider row is written.
        assertNotNull(find(dialog(), "License Required"));
        assertEquals(List.of(), rows("SELECT id FROM gider"));
    }

    @Test
    @Config(shadows = ShadowTrialLicense.class, instrumentedPackages = "app.parking")
    public void anAddedExpenseIsBookedListedAndShared() throws Exception {
        ExpensesActivity activity = start();
        // With app.parking instrumented, its clock is Robolectric's, so the expense is dated far back.
        click(activity, "All");
        click(activity, "Add Expense");
        List<EditText> edits = new ArrayList<>();
        collectEdits(dialog(), edits);
        // "150,50" is stored as 15050. The description's surrounding spaces are trimmed and its
        // semicolon kept.
        edits.get(0).setText("150,50");
        edits.get(1).setText(" Shampoo; 20 L ");
        // The "Card" choice is stored as KART.
        click(dialog(), "Card");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Rent|15050|Shampoo; 20 L|KART"), rows("SELECT kategori || '|' || tutar_kurus || '|' || aciklama || '|' || odeme_turu FROM gider"));
        assertEquals(List.of("CIKIS|KART|15050|[Gider: Rent] Shampoo; 20 L"), rows("SELECT tur || '|' || odeme_turu || '|' || tutar_kurus || '|' || aciklama FROM kasa_hareket"));
        assertEquals("150,50 ₺", value(activity, "Expenses"));
        // With no income in the period, Net Cash is the expense negated.
        assertEquals("-150,50 ₺", value(activity, "Net Cash"));
        assertTrue(texts(activity.listContainer).contains("-150,50 ₺"));
        click(activity, "Share Excel / CSV");
        String csv = new String(Files.readAllBytes(new File(activity.getCacheDir(), "paylasim/giderler.csv").toPath()), StandardCharsets.UTF_8);
        // The CSV separator is ';', so the description containing one is quoted. The payment
        // method is written as "Card", the amount with a decimal comma, and each row ends in CRLF.
        assertTrue(csv, csv.endsWith(";Rent;\"Shampoo; 20 L\";Card;150,50\r\n"));
    }

    @Test
    public void deletingAnExpenseRemovesItsCashEntryAndBackCloses() {
        // Dated now, so the expense falls in the default "AY" period.
        expense("Shampoo", 5000, System.currentTimeMillis());
        ExpensesActivity activity = start();
        click(activity.listContainer, "🗑");
        click(dialog(), "Yes, Delete");
        assertEquals(List.of(), rows("SELECT id FROM gider"));
        // Deleting the expense also removes its paired cash entry.
        assertEquals(List.of(), rows("SELECT id FROM kasa_hareket"));
        assertTrue(texts(activity.listContainer).contains("No expenses in this period."));
        click(activity, "‹");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePeriodFilterStartsAtLocalMidnight() {
        // The period boundaries are computed at local midnight: today, six days back (a 7-day
        // window including today), and the first of the month.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long today = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_MONTH, -6);
        long week = cal.getTimeInMillis();
        cal.setTimeInMillis(today);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        long month = cal.getTimeInMillis();
        expense("today", 100, today);
        // Each boundary gets one expense exactly on it and one a millisecond earlier, so every
        // filter must include its start and exclude anything before it. The amounts are powers of
        // two, so each total names exactly which expenses it counts.
        expense("yesterday", 200, today - 1);
        expense("week", 400, week);
        expense("before week", 800, week - 1);
        expense("month", 1600, month);
        expense("before month", 3200, month - 1);
        // 10000 in income at today's midnight and 20000 a millisecond before it: Today shows
        // 100,00, All shows 300,00.
        repo.insertCashEntry(null, "GIRIS", "NAKIT", 10000, "in", today);
        repo.insertCashEntry(null, "GIRIS", "KART", 20000, "in", today - 1);
        ExpensesActivity activity = start();
        assertEquals("AY", activity.periodFilter);
        String[][] cases = {{"Today", "today", "yesterday"}, {"7 Days", "week", "before week"}, {"This Month", "month", "before month"}};
        for (String[] c : cases) {
            // Each filter must list its boundary expense and leave out the one a millisecond
            // earlier.
            click(activity, c[0]);
            List<String> listed = texts(activity.listContainer);
            assertTrue(c[0], listed.contains(c[1]));
            assertFalse(c[0], listed.contains(c[2]));
        }
        click(activity, "Today");
        assertEquals("GUN", activity.periodFilter);
        assertEquals("100,00 ₺", value(activity, "Income"));
        // On the 1st of a month the month's first expense is also today's.
        assertEquals(month == today ? "17,00 ₺" : "1,00 ₺", value(activity, "Expenses"));
        click(activity, "All");
        // All brings back the oldest expense, the one before the month.
        assertTrue(texts(activity.listContainer).contains("before month"));
        assertEquals("300,00 ₺", value(activity, "Income"));
    }
}
