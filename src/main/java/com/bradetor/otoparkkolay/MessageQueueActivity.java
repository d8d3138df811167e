/*
 * Lists the pending customer messages and lets the user send each one by hand. onCreate builds the
 * fixed parts: an info card, the Add to Queue button and an empty vertical container. onResume
 * refills that container through loadQueue, so the list is read again from ParkingRepository every
 * time the screen returns to the foreground. Each queued item gets WhatsApp, SMS and Sent actions,
 * built from MessageSendAction in modes 0, 1 and 2.
 */
package com.bradetor.otoparkkolay;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.parking.ClickHandler;
import app.parking.MessageQueueItem;
import app.parking.MessageSendAction;
import app.parking.ParkingRepository;
import app.parking.ViewFactory;
import common.Localizer;
import util.SessionGuard;

/**
 * The queue of WhatsApp/SMS messages to customers who gave consent. Nothing is sent by itself:
 * the user opens WhatsApp or SMS with the message, sends it there, and it is marked sent.
 */
public final class MessageQueueActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAGS = 0;
    public ParkingRepository db;
    public LinearLayout queueContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intercepted launch returns before db and queueContainer are set, and onResume relies
        // on that.
        if (SessionGuard.intercept(this)) return;
        db = ParkingRepository.Companion.getInstance(this);
        LinearLayout column = ViewFactory.createColumnLayout(this);
        LinearLayout info = ViewFactory.createCardLayout(this);
        info.addView(ViewFactory.createTextView(this, Localizer.localize(
                "Kampanya mesajları yalnızca mesaj izni olan ve telefonu kayıtlı müşterilere kuyruğa eklenir. Uygulama kendiliğinden SMS göndermez: sıradaki mesajı WhatsApp ya da SMS ile açıp siz gönderirsiniz.",
                "Messages are queued only for customers with message consent and a phone number. The app sends nothing by itself: open the next message in WhatsApp or SMS and send it yourself."),
                12.5f, ViewFactory.COLOR_MUTED_TEXT, false));
        column.addView(info);
        // Created with a null listener; it is given ClickHandler in mode 3 on the next line
        // instead.
        Button add = ViewFactory.createPrimaryButton(this, "+ " + Localizer.localize("Kuyruğa Mesaj Ekle", "Add to Queue"), null);
        add.setOnClickListener(new ClickHandler(3, this));
        column.addView(add, ViewFactory.createMarginParams(12, 0, this, 43));
        queueContainer = new LinearLayout(this);
        queueContainer.setOrientation(LinearLayout.VERTICAL);
        column.addView(queueContainer);
        ViewFactory.INSTANCE.setScreenContent(this, Localizer.localize("💬 Mesaj Kuyruğu", "💬 Message Queue"), column);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // queueContainer is null only when onCreate returned early through SessionGuard, and then
        // db is null too. Loading is therefore skipped rather than failing.
        if (queueContainer != null) loadQueue();
    }

    /** The messages still to send, the next one first and marked. */
    public final void loadQueue() {
        // The previous list is cleared first, so repeated resumes never duplicate the cards.
        queueContainer.removeAllViews();
        ArrayList<MessageQueueItem> queue = db.listPendingMessages();
        // The header count is the size of the list as returned: 3 pending items give PENDING
        // MESSAGES (3). With none the count reads 0 and the empty note follows.
        queueContainer.addView(ViewFactory.createTextView(this, Localizer.localize("BEKLEYEN MESAJLAR (" + queue.size() + ")", "PENDING MESSAGES (" + queue.size() + ")"),
                12f, ViewFactory.COLOR_MUTED_TEXT, true), ViewFactory.createMarginParams(14, 0, this, 43));
        if (queue.isEmpty()) {
            queueContainer.addView(ViewFactory.createTextView(this, Localizer.localize("Kuyrukta bekleyen mesaj yok.", "No messages waiting."), 13.5f, ViewFactory.COLOR_MUTED_TEXT, false));
        }
        for (int i = 0; i < queue.size(); i++) {
            MessageQueueItem item = queue.get(i);
            LinearLayout card = ViewFactory.createCardLayout(this);
            // Only the first item in the repository's order gets the highlighted background and
            // the NEXT tag. The rest use the plain card.
            if (i == 0) {
                card.setBackground(ViewFactory.createRoundedDrawable(Color.rgb(240, 249, 255), 16, this, ViewFactory.COLOR_PRIMARY));
                card.addView(ViewFactory.createTextView(this, Localizer.localize("▶ SIRADAKİ", "▶ NEXT"), 12f, ViewFactory.COLOR_PRIMARY, true));
            }
            // With no customer name the line shows just the phone. Otherwise the name and the
            // phone are joined by a dot separator.
            String name = item.customerName == null ? "" : item.customerName + "  ·  ";
            card.addView(ViewFactory.createTextView(this, name + item.phone, 15f, ViewFactory.COLOR_NAVY, true));
            card.addView(ViewFactory.createTextView(this, item.messageText, 13.5f, ViewFactory.COLOR_TEXT, false));
            LinearLayout buttons = new LinearLayout(this);
            buttons.setPadding(0, ViewFactory.dpToPx(this, 8), 0, 0);
            // Width 0 with weight 1 on all three buttons splits the row into equal thirds.
            buttons.addView(ViewFactory.createSuccessButton(this, "WhatsApp", new MessageSendAction(this, item, 0)), new LinearLayout.LayoutParams(0, -2, 1f));
            buttons.addView(ViewFactory.createPrimaryButton(this, "SMS", new MessageSendAction(this, item, 1)), new LinearLayout.LayoutParams(0, -2, 1f));
            buttons.addView(ViewFactory.createOutlineButton(this, Localizer.localize("✓ Gönderildi", "✓ Sent"), new MessageSendAction(this, item, 2)), new LinearLayout.LayoutParams(0, -2, 1f));
            card.addView(buttons);
            queueContainer.addView(card, ViewFactory.createMarginParams(10, 0, this, 43));
        }
    }
}
