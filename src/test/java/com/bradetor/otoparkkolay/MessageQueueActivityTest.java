/*
 * Robolectric tests of the message queue screen. They insert mesaj_kuyruk rows straight into the
 * repository's database, build MessageQueueActivity and check both the rendered queue texts and
 * the stored rows after each action. rows reads the first column of a query as strings, and latest
 * returns the most recent dialog as an AlertDialog.
 */
package com.bradetor.otoparkkolay;

import static com.bradetor.otoparkkolay.TestUi.click;
import static com.bradetor.otoparkkolay.TestUi.idle;
import static com.bradetor.otoparkkolay.TestUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.parking.ParkingRepository;

@RunWith(RobolectricTestRunner.class)
public class MessageQueueActivityTest {
    private ParkingRepository repo;

    @Before
    public void setUp() {
        TestUi.freshStart();
        repo = ParkingRepository.Companion.getInstance(RuntimeEnvironment.getApplication());
    }

    private static MessageQueueActivity start() {
        return Robolectric.buildActivity(MessageQueueActivity.class).setup().get();
    }

    /**
     * Each row is stamped with the current time when it is inserted.
     */
    private void queued(String phone, String text, String status) {
        ContentValues v = new ContentValues();
        v.put("telefon", phone);
        v.put("metin", text);
        v.put("durum", status);
        v.put("olusturma_zamani", System.currentTimeMillis());
        repo.getDatabase().insert("mesaj_kuyruk", null, v);
    }

    private List<String> rows(String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = repo.getDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theQueueShowsPendingMessagesNextFirst() {
        queued("0555 111 22 33", "first", "BEKLIYOR");
        queued("0555 444 55 66", "sent", "GONDERILDI");
        queued("0555 777 88 99", "second", "BEKLIYOR");
        List<String> texts = texts(start().queueContainer);
        // Only the two BEKLIYOR rows are counted, and the first one queued heads the list under
        // the NEXT marker.
        assertEquals(List.of("PENDING MESSAGES (2)", "▶ NEXT", "0555 111 22 33", "first"), texts.subList(0, 4));
        assertTrue(texts.indexOf("first") < texts.indexOf("second"));
        // The GONDERILDI row is not listed at all.
        assertEquals(-1, texts.indexOf("sent"));
    }

    @Test
    public void aTemplateIsQueuedForCustomersWithConsentAndPhoneOnly() {
        // Three customers: one with consent and a phone, one with a phone but no consent, and one
        // with consent but no phone.
        long ali = repo.findOrCreateCustomer("Ali", "0555 111 22 33", "");
        repo.setMessageConsent(ali, true);
        repo.findOrCreateCustomer("Veli", "0555 444 55 66", "");
        repo.setMessageConsent(repo.findOrCreateCustomer("Ayşe", "", ""), true);
        MessageQueueActivity activity = start();
        click(activity, "Add to Queue");
        ListView templates = latest().getListView();
        // The picker offers four templates, and the first one is chosen.
        assertEquals(4, templates.getCount());
        templates.performItemClick(null, 0, 0);
        idle();
        // The template editor is found by its text, which starts with the {ad} placeholder.
        EditText text = (EditText) TestUi.find(TestUi.dialog(), "Sayın {ad}");
        text.setText("Sayın {ad}, aracınız hazır.");
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Only the customer with both consent and a phone gets a row; {ad} is replaced by that
        // customer's name and the row stays BEKLIYOR.
        assertEquals(List.of(ali + "|0555 111 22 33|Sayın Ali, aracınız hazır.|BEKLIYOR"),
                rows("SELECT musteri_id || '|' || telefon || '|' || metin || '|' || durum FROM mesaj_kuyruk"));
        assertTrue(texts(activity.queueContainer).contains("Ali  ·  0555 111 22 33"));
    }

    @Test
    public void aMessageIsSentByWhatsAppOrSmsOrMarkedSent() {
        queued("0555-111 22 33", "Hello & bye", "BEKLIYOR");
        queued("0555 444 55 66", "second", "BEKLIYOR");
        queued("0555 777 88 99", "third", "BEKLIYOR");
        MessageQueueActivity activity = start();
        // Each action works on the message at the top of the list, and the list redraws after it,
        // so the three clicks reach the three messages in turn.
        click(activity.queueContainer, "WhatsApp");
        Intent whatsApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        // Only the phone's digits are kept, and the space and ampersand in the text are
        // percent-encoded.
        assertEquals("https://wa.me/05551112233?text=Hello%20%26%20bye", whatsApp.getDataString());
        click(activity.queueContainer, "SMS");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:05554445566", sms.getDataString());
        assertEquals("second", sms.getStringExtra("sms_body"));
        // Marking as sent starts no activity.
        click(activity.queueContainer, "Sent");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // All three actions left their rows GONDERILDI, so the queue shows zero and the empty
        // message.
        assertEquals(List.of("GONDERILDI", "GONDERILDI", "GONDERILDI"), rows("SELECT durum FROM mesaj_kuyruk"));
        assertEquals(List.of("PENDING MESSAGES (0)", "No messages waiting."), texts(activity.queueContainer));
    }
}
