/*
 * Tests for the debt screen over seeded ledger rows. setUp gives the first customer two BORC
 * entries of 30000 and 20000, the second customer one of 12550, and the third a 5000 BORC
 * cancelled by a -5000 TAHSILAT. Balances are signed sums in hundredths, shown with a comma, so
 * 12550 reads "125,50 ₺". Each test opens a customer's dialog from the list, acts through its
 * buttons and fields, and compares repo.getDebt, the kasa_hareket rows read by cash(), and the
 * total and list texts.
 */
package com.bradetor.otoparkkolay;

import static com.bradetor.otoparkkolay.TestUi.click;
import static com.bradetor.otoparkkolay.TestUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.parking.ParkingRepository;

@RunWith(RobolectricTestRunner.class)
public class DebtActivityTest {
    private ParkingRepository repo;
    /**
     * The first customer's id, kept so balances can be checked by id.
     */
    private long ayse;

    @Before
    public void setUp() {
        TestUi.freshStart();
        repo = ParkingRepository.Companion.getInstance(RuntimeEnvironment.getApplication());
        // Dating the first customer's entries two hours and one hour back gives them a fixed
        // order, so the statement shows the older 300,00 line first.
        long now = System.currentTimeMillis();
        ayse = repo.findOrCreateCustomer("Ayşe Kaya", "0532 111 22 33", "");
        repo.insertDebtEntry(ayse, 30000, now - 7200000, null, "BORC", "", "Yıkama");
        repo.insertDebtEntry(ayse, 20000, now - 3600000, null, "BORC", "", "");
        long mehmet = repo.findOrCreateCustomer("Mehmet Demir", "", "");
        repo.insertDebtEntry(mehmet, 12550, now, null, "BORC", "", "");
        long paid = repo.findOrCreateCustomer("Can Yılmaz", "0555", "");
        repo.insertDebtEntry(paid, 5000, now, null, "BORC", "", "");
        // The opposite entry brings this customer's balance to zero, which keeps them off the
        // debtor list.
        repo.insertDebtEntry(paid, -5000, now, null, "TAHSILAT", "NAKIT", "");
    }

    private DebtActivity start() {
        return Robolectric.buildActivity(DebtActivity.class).setup().get();
    }

    private List<String> cash() {
        List<String> out = new ArrayList<>();
        // Each cash book row is read as "tur|odeme_turu|tutar_kurus|aciklama", and
        // try-with-resources closes the cursor.
        try (Cursor c = repo.getDatabase().rawQuery("SELECT tur, odeme_turu, tutar_kurus, aciklama FROM kasa_hareket", null)) {
            while (c.moveToNext()) out.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getLong(2) + "|" + c.getString(3));
        }
        return out;
    }

    @Test
    public void debtorsAreListedWithTheirBalancesAndTotal() {
        DebtActivity activity = start();
        // 50000 + 12550 = 62550, shown as "625,50 ₺"; the zero-balance customer adds nothing.
        assertEquals("625,50 ₺", activity.totalText.getText().toString());
        List<String> list = texts(activity.listContainer);
        // Each debtor takes name, balance and a detail line. Index 2 is the first customer's
        // detail line, checked apart because its last-activity time depends on the clock.
        assertEquals(List.of("👤 Ayşe Kaya", "500,00 ₺", "👤 Mehmet Demir", "125,50 ₺"), List.of(list.get(0), list.get(1), list.get(3), list.get(4)));
        assertTrue(list.get(2).startsWith("0532 111 22 33  ·  Last activity: "));
        assertFalse(list.contains("👤 Can Yılmaz"));
    }

    @Test
    public void paymentLowersTheBalanceAndAddsToTheCashBook() {
        DebtActivity activity = start();
        click(activity.listContainer, "Ayşe Kaya");
        assertTrue(texts(TestUi.dialog()).get(1).startsWith("Balance: 500,00 ₺"));
        click(TestUi.dialog(), "Take Payment");
        // The amount field is prefilled with the full balance.
        assertEquals("500,00", DialogForm.fields(TestUi.dialog()).get(0).getText().toString());
        // 600 exceeds the 500,00 balance and is rejected, and the dialog stays open.
        DialogForm.submit("600", "K");
        assertTrue(texts(TestUi.dialog()).contains("Amount cannot exceed the balance"));
        // The method must be N or K, so X is rejected. The next submit passes null to keep the
        // 120,50 typed here.
        DialogForm.submit("120,50", "X");
        assertTrue(texts(TestUi.dialog()).contains("Enter the payment as N (cash) or K (card)"));
        DialogForm.submit(null, "K");
        // "120,50" is parsed as 12050, leaving 50000 - 12050 = 37950. K is booked in the cash book
        // as KART.
        assertEquals(50000 - 12050, repo.getDebt(ayse));
        assertEquals(List.of("GIRIS|KART|12050|Veresiye tahsilatı Ayşe Kaya"), cash());
        // 37950 + 12550 = 50500, shown as "505,00 ₺".
        assertEquals("505,00 ₺", activity.totalText.getText().toString());
        click(activity.listContainer, "Ayşe Kaya");
        click(TestUi.dialog(), "Take Payment");
        // This TAHSILAT lands while the dialog holds the prefilled 379,50 and drops the balance to
        // 7950. The stale amount now exceeds the balance, so saving fails, the balance stays 7950
        // and no second cash row appears.
        repo.insertDebtEntry(ayse, -30000, 0, null, "TAHSILAT", "NAKIT", "");
        DialogForm.submit(null, "N");
        assertTrue(texts(TestUi.dialog()).contains("Payment could not be saved"));
        assertEquals(7950, repo.getDebt(ayse));
        assertEquals(1, cash().size());
    }

    @Test
    public void adjustmentLowersTheBalanceWithoutTouchingTheCashBook() {
        DebtActivity activity = start();
        click(activity.listContainer, "Mehmet Demir");
        click(TestUi.dialog(), "Adjust / Write Off");
        // A reason of one space counts as empty.
        DialogForm.submit(null, " ");
        assertTrue(texts(TestUi.dialog()).contains("Enter a reason"));
        // 125,51 is one hundredth over the 125,50 balance.
        DialogForm.submit("125,51", "Hatalı kayıt");
        assertTrue(texts(TestUi.dialog()).contains("Amount must be above 0 and not exceed the balance"));
        DialogForm.submit("125,50", "Hatalı kayıt");
        // The customer's id is fetched by passing the seeded name and empty phone again.
        long mehmet = repo.findOrCreateCustomer("Mehmet Demir", "", "");
        assertEquals(0, repo.getDebt(mehmet));
        // A write-off changes the balance but adds no cash row, unlike a payment.
        assertTrue(cash().isEmpty());
        assertFalse(texts(activity.listContainer).contains("👤 Mehmet Demir"));
        // Only the first customer's 50000 remains in the total.
        assertEquals("500,00 ₺", activity.totalText.getText().toString());
    }

    @Test
    public void statementIsSharedAsText() {
        DebtActivity activity = start();
        click(activity.listContainer, "Ayşe Kaya");
        click(TestUi.dialog(), "Share Statement");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        String[] lines = send.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertEquals("Account statement — Ayşe Kaya", lines[0]);
        // Only line endings are compared, since each entry line starts with a time. The entry's
        // note appears in parentheses only when it is non-empty.
        assertTrue(lines[1], lines[1].endsWith("  Debt  +300,00 ₺  (Yıkama)"));
        assertTrue(lines[2], lines[2].endsWith("  Debt  +200,00 ₺"));
        assertEquals("Balance due: 500,00 ₺", lines[3]);
    }

    @Test
    public void whatsAppRemindsOnlyADebtorWithAPhone() {
        DebtActivity activity = start();
        click(activity.listContainer, "Mehmet Demir");
        // The second customer was seeded without a phone, so the dialog has no reminder button.
        assertNull(TestUi.find(TestUi.dialog(), "Remind via WhatsApp"));
        click(activity.listContainer, "Ayşe Kaya");
        click(TestUi.dialog(), "Remind via WhatsApp");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("wa.me", intent.getData().getHost());
        // The phone's spaces are stripped in the path, and the message with the balance travels in
        // the text query parameter.
        assertEquals("/05321112233", intent.getData().getPath());
        assertEquals("Dear Ayşe Kaya, there is an unpaid balance of 500,00 ₺ on your account. For your information.", intent.getData().getQueryParameter("text"));
    }

    @Test
    public void backClosesTheScreen() {
        DebtActivity activity = start();
        click(activity, "‹");
        assertTrue(activity.isFinishing());
    }
}
