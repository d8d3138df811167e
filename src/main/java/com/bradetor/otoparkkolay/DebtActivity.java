/*
 * Shows the account ledger: a card with the sum of every debtor's balance, and one card per debtor
 * with name, balance, phone and last activity time. onCreate builds the fixed layout once it is
 * past the SessionGuard check, and stores db, totalText and listContainer. onResume calls
 * loadDebts, which rebuilds the total and the cards from db.listDebtors each time the activity
 * resumes. formatEntryLine turns a single DebtEntry into one line of text in the current app
 * language.
 */
package com.bradetor.otoparkkolay;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.Localizer;

import app.receipt.AppSettings;
import app.receipt.CurrencyFormat;

import app.parking.DebtEntry;
import app.parking.Debtor;
import app.parking.ItemClickListener;
import app.parking.ParkingRepository;
import app.parking.ViewFactory;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import util.SessionGuard;

import kotlin.text.StringsKt;

/**
 * The amount fields are long values, turned into text by CurrencyFormat.format.
 */
public final class DebtActivity extends AppCompatActivity {
    public static final int DEFAULT_STATE = 0;
    public ParkingRepository db;
    public LinearLayout listContainer;
    public TextView totalText;

    // Builds one ledger line: date, entry type, signed amount and the optional note.
    public static String formatEntryLine(DebtEntry entry) {
        Locale locale;
        // The locale follows AppSettings.english, which App sets at startup.
        if (AppSettings.english) {
            locale = Locale.ENGLISH;
            Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
        } else {
            locale = new Locale("tr");
        }
        // The pattern gives the day without a leading zero, a two-digit month, a four-digit year
        // and 24-hour time.
        DateFormat format = new SimpleDateFormat("d.MM.yyyy HH:mm", locale);
        long createdAt = entry.timeMillis;
        String note = entry.note;
        String date = format.format(new Date(createdAt));
        String type = entry.debtType;
        // BORC maps to Debt and TAHSILAT to Payment. Any other type string is labelled Adjustment.
        String typeLabel = type.equals("BORC") ? Localizer.pick("Borç", "Debt")
                : type.equals("TAHSILAT") ? Localizer.pick("Tahsilat", "Payment") : Localizer.pick("Düzeltme", "Adjustment");
        long amount = entry.amountKurus;
        // Zero amounts get no sign; the magnitude is printed separately from the sign.
        String sign = amount > 0L ? "+" : amount < 0L ? "−" : "";
        String amountText = CurrencyFormat.format(Math.abs(amount));
        // A blank or whitespace-only note adds nothing; any other note is appended in parentheses
        // after two spaces.
        String noteText = !StringsKt.isBlank(note) ? "  (" + note + ")" : "";
        // Example: a TAHSILAT entry of -1500 with the note "cash" reads date, two spaces,
        // "Payment", two spaces, the "−" sign, CurrencyFormat.format(1500), then "  (cash)". The
        // sign is a minus character, not an ASCII hyphen.
        return String.join("", new StringBuilder().append(date).append("  ").append(typeLabel).append("  ").append(sign),
                amountText, noteText);
    }

    /**
     * Needs listContainer, db and totalText to be set by onCreate, or it throws. Views are cleared
     * first, so each call shows only the current debtors.
     */
    public final void loadDebts() {
        ViewGroup container = this.listContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listContainer");
            throw null;
        }
        container.removeAllViews();
        ParkingRepository db = this.db;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        }
        ArrayList list = db.listDebtors();
        TextView total = this.totalText;
        if (total == null) {
            Intrinsics.throwUninitializedPropertyAccessException("totalText");
            throw null;
        }
        int size = list.size();
        // The total is the plain sum of every returned balance, so any negative balance lowers it.
        // An empty list shows the formatted 0.
        long sum = 0L;
        for (int i = 0; i < size; i++) {
            sum += ((Debtor) list.get(i)).balanceKurus;
        }
        // The total is set before the empty check, so it also refreshes when no debtors remain.
        total.setText(CurrencyFormat.format(sum));
        // With no debtors, one muted message card replaces the list.
        if (list.isEmpty()) {
            ViewGroup container2 = this.listContainer;
            if (container2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listContainer");
                throw null;
            }
            ViewGroup emptyCard = ViewFactory.createCardLayout(this);
            emptyCard.addView(ViewFactory.createTextView(this,
                    Localizer.pick("Borcu olan müşteri yok.", "No customers with a balance."), 14.0F,
                    ViewFactory.COLOR_MUTED_TEXT, false));
            container2.addView(emptyCard);
            return;
        }
        int size2 = list.size();
        for (int i = 0; i < size2; i++) {
            Debtor debtor = (Debtor) list.get(i);
            LinearLayout card = ViewFactory.createCardLayout(this);
            card.setLayoutParams(ViewFactory.createMarginParams(8, 0, this, 43));
            LinearLayout header = new LinearLayout(this);
            header.setOrientation(0);
            header.setGravity(16);
            String name = debtor.name;
            String phone = debtor.phone;
            TextView nameView = ViewFactory.createTextView(this, "👤 ".concat(name), 15.0F, ViewFactory.COLOR_NAVY, true);
            nameView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
            header.addView(nameView);
            // The balance sits at the right of the header, because the name takes the weighted
            // width.
            header.addView(ViewFactory.createTextView(this, CurrencyFormat.format(debtor.balanceKurus), 16.0F,
                    ViewFactory.COLOR_ACCENT, true));
            card.addView(header);
            // The phone and its separator appear only for a non-blank phone; otherwise the line
            // starts with the activity label.
            String phonePart = !StringsKt.isBlank(phone) ? phone.concat("  ·  ") : "";
            String label = Localizer.pick("Son hareket: ", "Last activity: ");
            Locale locale;
            if (AppSettings.english) {
                locale = Locale.ENGLISH;
                Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
            } else {
                locale = new Locale("tr");
            }
            // Same locale choice and date pattern as formatEntryLine, rebuilt for each card.
            DateFormat format = new SimpleDateFormat("d.MM.yyyy HH:mm", locale);
            long lastActivity = debtor.lastTime;
            card.addView(ViewFactory.createTextView(this, phonePart + label + format.format(new Date(lastActivity)),
                    12.5F, ViewFactory.COLOR_MUTED_TEXT, false));
            // Tapping the card passes this activity, the debtor and 0 to ItemClickListener.
            card.setOnClickListener(new ItemClickListener(this, debtor, 0));
            ViewGroup container2 = this.listContainer;
            if (container2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listContainer");
                throw null;
            }
            container2.addView(card);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When intercept returns true, no fields are set and no layout is built.
        if (!SessionGuard.intercept(this)) {
            this.db = ParkingRepository.Companion.getInstance(this);
            ViewFactory factory = ViewFactory.INSTANCE;
            LinearLayout container = ViewFactory.createColumnLayout(this);
            ViewGroup totalCard = ViewFactory.createCardLayout(this);
            String str = "TOPLAM ALACAK";
            totalCard.addView(ViewFactory.createTextView(this, Localizer.pick(str, "TOTAL RECEIVABLE"), 12.0f, ViewFactory.COLOR_MUTED_TEXT, true));
            // totalText starts empty; loadDebts fills it when onResume runs after onCreate.
            this.totalText = ViewFactory.createTextView(this, "", 26.0f, ViewFactory.COLOR_ACCENT, true);
            totalCard.addView(this.totalText);
            TextView tvInfo = ViewFactory.createTextView(this, Localizer.pick("Veresiyeye yazılan işler burada müşteri bazında toplanır. Tahsilat aldıkça borç düşer; nakit/kart tahsilat kasaya yazılır.", "Jobs put on account are collected here per customer. Collections reduce the balance; cash/card collections are added to the cash book."), 12.5f, ViewFactory.COLOR_MUTED_TEXT, false);
            tvInfo.setPadding(0, ViewFactory.dpToPx(this, 4), 0, 0);
            totalCard.addView(tvInfo);
            container.addView(totalCard);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(1);
            // Orientation 1 makes the debtor cards stack vertically below the total card.
            linearLayout.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
            this.listContainer = linearLayout;
            container.addView(linearLayout);
            factory.setScreenContent(this, Localizer.pick("Veresiye Defteri", "Account Ledger"), container);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloading on each resume rebuilds the ledger from the repository every time the activity
        // comes back to the foreground, not just once.
        loadDebts();
    }
}
