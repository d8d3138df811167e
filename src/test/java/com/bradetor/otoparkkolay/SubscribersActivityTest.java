/*
 * Robolectric tests for SubscribersActivity: each test seeds abone rows straight into the
 * repository's database, starts the activity, drives it by clicking views found by their text,
 * then checks the shown plate rows and the rows in the abone, musteri, arac and kasa_hareket
 * tables. New subscriptions and renewals only go through under the ShadowTrialLicense config;
 * without it they stop at a licence dialog.
 */
package com.bradetor.otoparkkolay;

import static com.bradetor.otoparkkolay.TestUi.click;
import static com.bradetor.otoparkkolay.TestUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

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
public class SubscribersActivityTest {
    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;
    private ParkingRepository repo;
    private long now;

    @Before
    public void setUp() {
        // Must run before getInstance, since it clears the repository singleton and FileProvider
        // cache left by the previous test.
        TestUi.freshStart();
        repo = ParkingRepository.Companion.getInstance(RuntimeEnvironment.getApplication());
        // Captured once so that seeded end times and expected values such as now + DAY compare
        // exactly.
        now = System.currentTimeMillis();
    }

    /**
     * Inserts a subscription directly, bypassing the UI; a null name creates no customer, so
     * musteri_id is null. The start is always 30 days before now and the fee 150000 kuruş. Returns
     * the row id from SQLiteDatabase.insert.
     */
    private long subscriber(String plate, String name, String phone, long end, int active) {
        Long customer = name == null ? null : repo.findOrCreateCustomer(name, phone, "");
        ContentValues v = new ContentValues();
        v.put("arac_id", repo.findOrCreateVehicle(plate, "", "", customer));
        v.put("musteri_id", customer);
        v.put("baslangic_zamani", now - 30 * DAY);
        v.put("bitis_zamani", end);
        v.put("ucret_kurus", 150000L);
        v.put("aktif", active);
        return repo.getDatabase().insert("abone", null, v);
    }

    /**
     * Returns each result row as its columns joined by "|", e.g. columns 34ABC123 and 1 give
     * "34ABC123|1". A null column appears as "null". The cursor is closed by try-with-resources.
     */
    private List<String> rows(String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = repo.getDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) row.append(i == 0 ? "" : "|").append(c.getString(i));
                out.add(row.toString());
            }
        }
        return out;
    }

    private long end(long id) {
        // get(0) throws if no subscription has this id.
        return Long.parseLong(rows("SELECT bitis_zamani FROM abone WHERE id = " + id).get(0));
    }

    private SubscribersActivity start() {
        // setup() drives the activity through create, start and resume.
        return Robolectric.buildActivity(SubscribersActivity.class).setup().get();
    }

    private static List<String> plates(SubscribersActivity activity) {
        // Plate rows are the texts that begin with a space, as in " 34ABC123"; labels and buttons
        // are filtered out.
        return texts(activity.contentContainer).stream().filter(t -> t.startsWith(" ")).collect(Collectors.toList());
    }

    private static Intent started(SubscribersActivity activity) {
        // Consumes the next started intent, or returns null if none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void backClosesTheScreen() {
        SubscribersActivity activity = start();
        click(activity, "←");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newAndRenewStayBehindTheLicence() {
        long id = subscriber("34ABC123", null, null, now + DAY, 1);
        SubscribersActivity activity = start();
        click(activity, "+ New");
        click(activity.contentContainer, "Renew");
        // Without the licence shadow, both + New and Renew open only a License Required dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertTrue(texts(d.getWindow().getDecorView()).contains("License Required"));
        // Neither action changed data: one subscription remains, and its end time is still now +
        // DAY.
        assertEquals(1, rows("SELECT id FROM abone").size());
        assertEquals(now + DAY, end(id));
    }

    @Test
    @Config(shadows = ShadowTrialLicense.class, instrumentedPackages = "app.parking")
    public void newSubscriberIsSavedWithItsCustomerVehicleAndCashEntry() {
        SubscribersActivity activity = start();
        click(activity, "+ New");
        // Zero days is rejected with the range message and the dialog stays open.
        DialogForm.submit("34 abc 123", "Ayşe Kaya", "05321112233", "0", "1500", "K");
        assertTrue(texts(TestUi.dialog()).contains("Days must be between 1 and 3650"));
        // Days are now valid, but payment code X still leaves the dialog open with nothing saved.
        DialogForm.submit(null, null, null, "30", null, "X");
        assertTrue(DialogForm.showing());
        assertTrue(rows("SELECT id FROM abone").isEmpty());
        DialogForm.submit(null, null, null, null, null, "K");
        // Checks that the plate "34 abc 123" was stored as 34ABC123, that the 1500 fee became
        // 150000 kuruş and that the span is exactly 30 days.
        List<String> row = rows("SELECT a.plaka_norm, m.ad, m.telefon, ab.ucret_kurus, ab.aktif, ab.bitis_zamani - ab.baslangic_zamani FROM abone ab JOIN arac a ON a.id = ab.arac_id JOIN musteri m ON m.id = ab.musteri_id");
        assertEquals(List.of("34ABC123|Ayşe Kaya|05321112233|150000|1|" + 30 * DAY), row);
        // Payment code K is recorded as KART, with the amount equal to the fee.
        assertEquals(List.of("GIRIS|KART|150000|34ABC123 Yeni Abonelik (30 gün)"), rows("SELECT tur, odeme_turu, tutar_kurus, aciklama FROM kasa_hareket"));
        assertEquals(List.of(" 34ABC123"), plates(activity));
        click(activity, "+ New");
        // An empty name leaves the subscription without a customer, and payment code V adds no
        // cash entry, so the count below stays at 1.
        DialogForm.submit("06XY45", "", "", "7", "", "V");
        assertEquals("250000", rows("SELECT ab.ucret_kurus FROM abone ab JOIN arac a ON a.id = ab.arac_id WHERE a.plaka_norm = '06XY45' AND ab.musteri_id IS NULL").get(0));
        assertEquals(1, rows("SELECT id FROM kasa_hareket").size());
    }

    @Test
    public void searchMatchesPlateNameAndPhone() {
        subscriber("34ABC123", "Ayşe Kaya", "05321112233", now + 20 * DAY, 1);
        subscriber("06XY45", "Mehmet Demir", "05449998877", now + 10 * DAY, 1);
        SubscribersActivity activity = start();
        EditText search = DialogForm.fields(activity.getWindow().getDecorView()).get(0);
        search.setText("34 abc");
        assertEquals(List.of(" 34ABC123"), plates(activity));
        search.setText("mehmet");
        assertEquals(List.of(" 06XY45"), plates(activity));
        search.setText("1122");
        assertEquals(List.of(" 34ABC123"), plates(activity));
        search.setText("");
        assertEquals(2, plates(activity).size());
    }

    @Test
    public void filtersSplitActiveExpiringAndExpiredAtTheSevenDayEdge() {
        // Ends a minute either side of seven days probe the edge: 34AA01 is inside the expiring
        // window and 34AA02 is not. 34AA04 is inactive despite a future end.
        subscriber("34AA01", null, null, now + 7 * DAY - 60000, 1);
        subscriber("34AA02", null, null, now + 7 * DAY + 60000, 1);
        subscriber("34AA03", null, null, now - 60000, 1);
        subscriber("34AA04", null, null, now + 20 * DAY, 0);
        SubscribersActivity activity = start();
        assertEquals(4, plates(activity).size());
        click(activity, "Active");
        // Both this list and the Expired list show the later end first.
        assertEquals(List.of(" 34AA02", " 34AA01"), plates(activity));
        click(activity, "Expiring");
        assertEquals(List.of(" 34AA01"), plates(activity));
        // Seven days minus one minute shows as 6 days left.
        assertTrue(texts(activity.contentContainer).contains("⚠️ 6 days left"));
        click(activity, "Expired");
        // The inactive row counts as expired alongside the one whose end has passed.
        assertEquals(List.of(" 34AA04", " 34AA03"), plates(activity));
        assertTrue(texts(activity.contentContainer).contains("❌ Expired 1 days ago"));
        click(activity, "All");
        assertEquals(4, plates(activity).size());
    }

    @Test
    @Config(shadows = ShadowTrialLicense.class, instrumentedPackages = "app.parking")
    public void renewalExtendsFromTheLaterOfTodayAndTheOldEnd() {
        // The end is five days ahead, so the renewal adds to the old end: now + 5 + 30 days = now
        // + 35 days.
        long running = subscriber("34ABC123", null, null, now + 5 * DAY, 1);
        SubscribersActivity activity = start();
        click(activity.contentContainer, "Renew");
        // Fee 200 becomes 20000 kuruş; payment code N is recorded as NAKIT.
        DialogForm.submit("30", "200", "N");
        assertEquals(now + 35 * DAY, end(running));
        assertEquals(List.of("GIRIS|NAKIT|20000|34ABC123 Abonelik Yenileme (+30 gün)"), rows("SELECT tur, odeme_turu, tutar_kurus, aciklama FROM kasa_hareket"));
        // The renewal fee replaces the stored fee.
        assertEquals(List.of("20000|1"), rows("SELECT ucret_kurus, aktif FROM abone"));
        // Leaves a single row, so the Renew click below hits the lapsed subscription.
        repo.getDatabase().execSQL("DELETE FROM abone");
        long lapsed = subscriber("06XY45", null, null, now - 10 * DAY, 0);
        activity.refreshList();
        // With app.parking instrumented for the licence shadow, CallbackAction reads Robolectric's clock.
        long today = System.currentTimeMillis();
        SystemClock.setCurrentTimeMillis(today);
        click(activity.contentContainer, "Renew");
        DialogForm.submit("30", "", "V");
        // The old end is ten days past, so the base is today. The one-minute tolerance absorbs
        // clock movement between the two reads.
        assertEquals(today + 30 * DAY, end(lapsed), 60000);
        // An empty fee keeps the stored 150000, and the inactive subscription becomes active
        // again.
        assertEquals(List.of("150000|1"), rows("SELECT ucret_kurus, aktif FROM abone"));
        // Payment code V added no second cash entry.
        assertEquals(1, rows("SELECT id FROM kasa_hareket").size());
    }

    @Test
    public void whatsAppSendsTheExpiryReminder() {
        // The business name saved under "isletme" in the "ayarlar" preferences appears in the
        // reminder text.
        RuntimeEnvironment.getApplication().getSharedPreferences("ayarlar", 0).edit().putString("isletme", "Merkez Otopark").commit();
        subscriber("34ABC123", "Ayşe Kaya", "0532 111-22 33", now + 3 * DAY, 1);
        SubscribersActivity activity = start();
        click(activity.contentContainer, "WhatsApp");
        Uri uri = started(activity).getData();
        assertEquals("wa.me", uri.getHost());
        // Spaces and dashes in "0532 111-22 33" are removed from the number in the link path.
        assertEquals("/05321112233", uri.getPath());
        String text = uri.getQueryParameter("text");
        assertTrue(text, text.startsWith("Sayın Ayşe Kaya, 34ABC123 plakalı aracınızın Merkez Otopark otopark aboneliği "));
    }

    @Test
    public void callDialsTheSubscriber() {
        subscriber("34ABC123", "Ayşe Kaya", "05321112233", now + 3 * DAY, 1);
        SubscribersActivity activity = start();
        click(activity.contentContainer, "Call");
        Intent intent = started(activity);
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:05321112233", intent.getDataString());
    }

    @Test
    public void deleteRemovesTheSubscriptionAfterConfirming() {
        subscriber("34ABC123", null, null, now + 3 * DAY, 1);
        SubscribersActivity activity = start();
        click(activity.contentContainer, "🗑️");
        // Clicking delete only asks for confirmation; the row is still present.
        assertEquals(1, rows("SELECT id FROM abone").size());
        // -1 is DialogInterface.BUTTON_POSITIVE, which confirms the deletion.
        DialogForm.press(-1);
        assertTrue(rows("SELECT id FROM abone").isEmpty());
        assertTrue(texts(activity.contentContainer).contains("No subscribers found."));
    }
}
