/*
 * Shows every subscription as a scrollable list of cards that can be narrowed by a status filter
 * and a search box. buildLayout creates the header, the search field, four filter chips and an
 * empty contentContainer. refreshList then queries all subscriptions from the repository's SQLite
 * database, keeps the rows that match filterMode and searchQuery, and fills contentContainer with
 * one card per row, or a single empty-state card. The fields filterMode and searchQuery are shared
 * state: the listeners built with this activity can change them, and refreshList reads them again
 * on each call. contentContainer exists only after buildLayout has run, so that call must come
 * before any refreshList.
 */
package com.bradetor.otoparkkolay;

import androidx.appcompat.app.AppCompatActivity;

import app.receipt.CurrencyFormat;
import app.receipt.TextNormalizer;

import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

import app.parking.HeaderClickListener;
import app.parking.ModeClickListener;
import app.parking.ParkingRepository;
import app.parking.SearchTextWatcher;
import app.parking.Subscriber;
import app.parking.SubscriberClickListener;
import app.parking.ViewFactory;

import common.Localizer;
import util.SessionGuard;

public final class SubscribersActivity extends AppCompatActivity {

    /**
     * Equals the mode 0 value that refreshList treats as "keep every row". It also matches the
     * default of filterMode, so the list starts unfiltered.
     */
    public static final int FILTER_ALL;

    /**
     * Set in onCreate from the repository's getInstance. refreshList uses it to reach the raw
     * database on each call.
     */
    public ParkingRepository db;

    /**
     * Created in buildLayout and emptied and refilled by each refreshList call. It holds either
     * the subscriber cards or the empty-state card.
     */
    public android.widget.LinearLayout contentContainer;

    /**
     * Selects the status filter in refreshList: 1 keeps running rows, 2 keeps rows that end within
     * a week, 3 keeps ended or deactivated rows, and 0 or any other value keeps all rows.
     */
    public int filterMode;

    /**
     * Starts empty, so no search filtering happens until text is entered. The watcher attached to
     * the search field is built with this activity.
     */
    public String searchQuery = "";

    static {
        FILTER_ALL = 0;
    }

    /**
     * Adds one equal-width filter tab to listTabsLayout and attaches a ModeClickListener carrying
     * filterModeVal. Colours are fixed at creation time, so a chip shows as active only if
     * filterMode already equalled filterModeVal when buildLayout ran.
     */
    public static final void addFilterChip(SubscribersActivity activity, final android.widget.LinearLayout listTabsLayout, String str, final int filterModeVal) {
        android.widget.TextView textView = new android.widget.TextView(activity);
        textView.setText(str);
        textView.setTextSize(12.0f);
        textView.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
        textView.setPadding(ViewFactory.dpToPx(activity, 10), ViewFactory.dpToPx(activity, 6), ViewFactory.dpToPx(activity, 10), ViewFactory.dpToPx(activity, 6));
        
        // The active chip gets white text on a COLOR_PRIMARY fill with a matching border. Inactive
        // chips get COLOR_TEXT on white with a COLOR_BORDER outline.
        final boolean isActive = activity.filterMode == filterModeVal;
        textView.setTextColor(isActive ? android.graphics.Color.WHITE : ViewFactory.COLOR_TEXT);
        
        final int bgCol = isActive ? ViewFactory.COLOR_PRIMARY : android.graphics.Color.WHITE;
        textView.setBackground(ViewFactory.createRoundedDrawable(bgCol, 8, activity, isActive ? ViewFactory.COLOR_PRIMARY : ViewFactory.COLOR_BORDER));
        
        textView.setOnClickListener(new ModeClickListener(activity, filterModeVal, 2));
        
        // Zero width with weight 1 makes the four chips share the row equally. The right margin of
        // 4 dp separates them.
        android.widget.LinearLayout.LayoutParams justWeightLp = new android.widget.LinearLayout.LayoutParams(0, -2, 1.0f);
        justWeightLp.rightMargin = ViewFactory.dpToPx(activity, 4);
        listTabsLayout.addView(textView, justWeightLp);
    }

    /**
     * Builds the full view tree and installs it with setContentView. The tree is a vertical root
     * holding a navy header bar, then a ScrollView containing a search card, the chip row and
     * contentContainer. It must run before refreshList because it is the only place
     * contentContainer is assigned.
     */
    public final void buildLayout() {
        android.widget.LinearLayout root = new android.widget.LinearLayout(this);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        root.setBackgroundColor(ViewFactory.COLOR_BACKGROUND);
        
        android.widget.LinearLayout header = new android.widget.LinearLayout(this);
        header.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        // Gravity 16 is Gravity.CENTER_VERTICAL, so the back arrow, title and button line up
        // vertically in the bar.
        header.setGravity(16);
        header.setBackgroundColor(ViewFactory.COLOR_NAVY);
        header.setPadding(ViewFactory.dpToPx(this, 16), ViewFactory.dpToPx(this, 12), ViewFactory.dpToPx(this, 16), ViewFactory.dpToPx(this, 12));
        ViewFactory.applyPaddingInsets(ViewFactory.INSTANCE, header, 4);
        
        android.widget.TextView backBtn = new android.widget.TextView(this);
        backBtn.setText("←");
        backBtn.setTextSize(22.0f);
        backBtn.setTextColor(android.graphics.Color.WHITE);
        backBtn.setPadding(0, 0, ViewFactory.dpToPx(this, 14), 0);
        // The back arrow and the "New" button share the HeaderClickListener class and are told
        // apart only by the integer passed with this activity.
        backBtn.setOnClickListener(new HeaderClickListener(this, 0));
        header.addView(backBtn);
        
        android.widget.TextView headerTitle = new android.widget.TextView(this);
        headerTitle.setText("🎫 " + Localizer.text("Aboneler & Aylık Müşteriler", "Subscribers"));
        headerTitle.setTextSize(17.0f);
        headerTitle.setTextColor(android.graphics.Color.WHITE);
        headerTitle.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
        // Zero width with weight 1 lets the title take all leftover space, which pushes the "New"
        // button to the right edge.
        headerTitle.setLayoutParams(new android.widget.LinearLayout.LayoutParams(0, -2, 1.0f));
        header.addView(headerTitle);
        
        android.widget.TextView newBtn = new android.widget.TextView(this);
        newBtn.setText("+ " + Localizer.text("Yeni Abone", "New"));
        newBtn.setTextSize(13.5f);
        newBtn.setTextColor(android.graphics.Color.WHITE);
        newBtn.setBackground(ViewFactory.createRoundedDrawable(ViewFactory.COLOR_PRIMARY, 8, this, null));
        newBtn.setPadding(ViewFactory.dpToPx(this, 10), ViewFactory.dpToPx(this, 6), ViewFactory.dpToPx(this, 10), ViewFactory.dpToPx(this, 6));
        newBtn.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
        newBtn.setOnClickListener(new HeaderClickListener(this, 1));
        header.addView(newBtn);
        
        root.addView(header);
        
        android.widget.ScrollView scroll = new android.widget.ScrollView(this);
        // Fill-viewport stretches the column to at least the screen height even when the list is
        // short.
        scroll.setFillViewport(true);
        
        android.view.ViewGroup col = ViewFactory.createColumnLayout(this);
        android.view.ViewGroup searchCard = ViewFactory.createCardLayout(this);
        
        android.widget.LinearLayout searchRow = new android.widget.LinearLayout(this);
        searchRow.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        searchRow.setGravity(16);
        
        android.widget.TextView searchIcon = new android.widget.TextView(this);
        searchIcon.setText("🔍 ");
        searchIcon.setTextSize(16.0f);
        searchRow.addView(searchIcon);
        
        android.widget.EditText searchEt = new android.widget.EditText(this);
        searchEt.setHint(Localizer.text("Plaka veya müşteri adı ile ara...", "Search by plate or customer..."));
        searchEt.setTextSize(14.5f);
        searchEt.setSingleLine(true);
        searchEt.setLayoutParams(new android.widget.LinearLayout.LayoutParams(0, -2, 1.0f));
        // The watcher receives this activity, which lets typing change searchQuery, the field
        // refreshList reads.
        searchEt.addTextChangedListener(new SearchTextWatcher(this, 3));
        searchRow.addView(searchEt);
        
        searchCard.addView(searchRow);
        col.addView(searchCard);
        
        android.widget.LinearLayout chipsLayout = new android.widget.LinearLayout(this);
        chipsLayout.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        chipsLayout.setPadding(0, ViewFactory.dpToPx(this, 10), 0, ViewFactory.dpToPx(this, 4));
        
        // Chip values 0 to 3 must match the mode numbers that refreshList tests against
        // filterMode.
        addFilterChip(this, chipsLayout, Localizer.text("Tümü", "All"), 0);
        addFilterChip(this, chipsLayout, Localizer.text("Aktif", "Active"), 1);
        addFilterChip(this, chipsLayout, Localizer.text("Yaklaşan", "Expiring"), 2);
        addFilterChip(this, chipsLayout, Localizer.text("Bitenler", "Expired"), 3);
        
        col.addView(chipsLayout);
        
        android.widget.LinearLayout contentC = new android.widget.LinearLayout(this);
        contentC.setOrientation(android.widget.LinearLayout.VERTICAL);
        // Stored on the activity so that later refreshList calls can clear this container and
        // repopulate it without rebuilding the rest of the layout.
        this.contentContainer = contentC;
        col.addView(contentC, ViewFactory.createMarginParams(8, 0, this, 43));
        
        scroll.addView(col);
        root.addView(scroll);
        setContentView(root);
    }

    @Override
    public final void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        // When the session guard takes over, the method returns before db and the layout are set
        // up. Nothing further in onCreate may run in that case.
        if (SessionGuard.intercept(this)) return;
        
        this.db = ParkingRepository.Companion.getInstance(this);
        buildLayout();
        // Android calls onResume right after onCreate, so on a first launch the list is queried
        // and drawn twice.
        refreshList();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads from the database each time the screen returns to the foreground, so edits made
        // on other screens appear in the list.
        refreshList();
    }

    /**
     * Rebuilds the list from scratch on each call. It loads every subscription, filters them in
     * memory against the current time, filterMode and searchQuery, and then creates one card per
     * remaining row. Cards keep the query's order, latest end time first.
     */
    public final void refreshList() {
        android.widget.LinearLayout layout = this.contentContainer;
        // Clearing first stops repeated calls, such as those from onResume, from appending
        // duplicate cards.
        layout.removeAllViews();
        ParkingRepository repository = this.db;

        java.util.List<Subscriber> subsList = new java.util.ArrayList<>();
        // The inner join drops subscriptions without a matching vehicle. The left join keeps rows
        // that have no customer, leaving the customer id, name and phone columns null. The column
        // order here fixes the indexes that the loop below reads.
        android.database.Cursor cursor = repository.getDatabase().rawQuery(
                "SELECT ab.id, ab.arac_id, a.plaka_norm, ab.musteri_id, m.ad, m.telefon,\n       ab.baslangic_zamani, ab.bitis_zamani, ab.ucret_kurus, ab.aktif, ab.notlar\n" +
                        "FROM abone ab\n" +
                        "JOIN arac a ON ab.arac_id = a.id\n" +
                        "LEFT JOIN musteri m ON ab.musteri_id = m.id\n" +
                        "ORDER BY ab.bitis_zamani DESC", null);

        try {
            while (cursor.moveToNext()) {
                // The nullable customer columns are checked with isNull, so a missing customer
                // becomes null rather than 0.
                Long musteriId = cursor.isNull(3) ? null : Long.valueOf(cursor.getLong(3));
                String musteriAd = cursor.isNull(4) ? null : cursor.getString(4);
                String musteriTel = cursor.isNull(5) ? null : cursor.getString(5);
                // Null notes are mapped to an empty string, so the isBlank test on the card never
                // receives null.
                String notes = cursor.getString(10);
                subsList.add(new Subscriber(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), musteriId, musteriAd, musteriTel,
                        cursor.getLong(6), cursor.getLong(7), cursor.getLong(8), cursor.getInt(9) == 1,
                        notes == null ? "" : notes));
            }
        } catch (Throwable e) {
            // If reading fails, closeFinally closes the cursor and keeps the original exception,
            // which is then rethrown. On success the cursor is closed after the loop.
            CloseableKt.closeFinally(cursor, e);
            throw e;
        }
        cursor.close();

        // One timestamp is used for filtering and for every card's status, so all rows are judged
        // against the same instant.
        long timeMillis = System.currentTimeMillis();
        java.util.ArrayList filtered = new java.util.ArrayList();
        for (Object obj : subsList) {
            Subscriber subscriber = (Subscriber) obj;
            // A row counts as expired either when its end time has passed or when its active flag
            // is cleared, even if the end time is still ahead.
            boolean expired = subscriber.endTime < timeMillis || !subscriber.active;
            // expiring: still running and ending within one week
            boolean expiringSoon = !expired && (subscriber.endTime - timeMillis) <= 604800000L;

            // 1 = active, 2 = expiring, 3 = expired, anything else = all
            boolean keep;
            int mode = this.filterMode;
            if (mode == 1) {
                keep = !expired;
            } else if (mode == 2) {
                keep = expiringSoon;
            } else if (mode == 0) {
                keep = true;
            } else if (mode == 3) {
                keep = expired;
            } else {
                keep = true;
            }

            // A row passes the search when the normalized query appears in the normalized plate or
            // the normalized name, or in the phone number as stored. The phone is compared without
            // normalizing it.
            boolean searches = true;
            if (this.searchQuery.length() != 0) {
                String q = TextNormalizer.normalize(this.searchQuery);
                boolean plateMatch = StringsKt.contains(TextNormalizer.normalize(subscriber.plateNorm), q, false);
                boolean nameMatch = StringsKt.contains(TextNormalizer.normalize(subscriber.customerName == null ? "" : subscriber.customerName), q, false);
                boolean phoneMatch = StringsKt.contains(subscriber.customerPhone == null ? "" : subscriber.customerPhone, q, false);
                searches = plateMatch || nameMatch || phoneMatch;
            }

            // A row is shown only when it passes both the status filter and the search.
            if (keep && searches) {
                filtered.add(obj);
            }
        }

        // If nothing survives the filters, a single centred message card is shown and the method
        // returns early.
        if (filtered.isEmpty()) {
            android.view.ViewGroup card = ViewFactory.createCardLayout(this);
            android.widget.TextView tvEmpty = ViewFactory.createTextView(this, Localizer.text("Kayıtlı abone bulunamadı.", "No subscribers found."), 14.0f, ViewFactory.COLOR_MUTED_TEXT, false);
            // Gravity 17 is Gravity.CENTER for the empty-state text.
            tvEmpty.setGravity(17);
            tvEmpty.setPadding(0, ViewFactory.dpToPx(this, 24), 0, ViewFactory.dpToPx(this, 24));
            card.addView(tvEmpty);
            
            android.widget.LinearLayout cont = this.contentContainer;
            cont.addView(card);
            return;
        }

        for (Object obj2 : filtered) {
            Subscriber subscriber = (Subscriber) obj2;
            long t = subscriber.endTime;
            String sNotes = subscriber.notes;
            String sTel = subscriber.customerPhone;

            // Recomputes the same expired and expiring flags as the filter loop, using the same
            // timeMillis.
            boolean expired2 = t < timeMillis || !subscriber.active;
            boolean expiringSoon2 = !expired2 && (t - timeMillis) <= 604800000L;
            
            long timeDiff = t - timeMillis;
            String finalStat;
            if (expired2) {
                // Days are truncated toward zero, so anything under 24 hours past the end is
                // clamped to 1 and reads "1 days ago" rather than 0. Example: 30 hours past gives
                // 108000000 / 86400000 = 1. A deactivated row whose end is still ahead reads as
                // inactive.
                long expDays = -timeDiff / 86400000L;
                if (expDays < 1) expDays = 1L;
                // A positive timeDiff under the expired branch can only come from a cleared active
                // flag, which is why that case reads as inactive rather than as an elapsed day
                // count.
                finalStat = timeDiff > 0 ? Localizer.text("Pasif", "Inactive") : Localizer.text("" + expDays + " gün önce bitti", "Expired " + expDays + " days ago");
            } else {
                // Whole days left, truncated toward zero. For example, 36 hours left gives
                // 129600000 / 86400000 = 1 and reads "1 days left". Twenty hours left gives 0 and
                // shows the "expires today" text.
                long left = timeDiff / 86400000L;
                if (left < 0) left = 0L;
                if (left == 0L) {
                    finalStat = Localizer.text("Bugün sona eriyor!", "Expires today!");
                } else {
                    finalStat = Localizer.text(left + " gün kaldı", left + " days left");
                }
            }

            android.view.ViewGroup cardItem = ViewFactory.createCardLayout(this);

            android.widget.LinearLayout row = new android.widget.LinearLayout(this);
            row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            row.setGravity(16);
            row.addView(ViewFactory.createPlateBadge(this, subscriber.plateNorm));

            android.widget.TextView badge = new android.widget.TextView(this);
            // Three states set the icon and colour: a cross with COLOR_DANGER for expired, a
            // warning sign with COLOR_ACCENT for expiring within a week, and a tick with
            // COLOR_SUCCESS otherwise.
            badge.setText(expired2 ? "❌ " + finalStat : (expiringSoon2 ? "⚠️ " + finalStat : "✓ " + finalStat));
            badge.setTextSize(12.0f);
            badge.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            
            int badgeTextColor = expired2 ? ViewFactory.COLOR_DANGER : (expiringSoon2 ? ViewFactory.COLOR_ACCENT : ViewFactory.COLOR_SUCCESS);
            badge.setTextColor(badgeTextColor);
            // The badge border reuses the text colour, so the outline matches the status.
            badge.setBackground(ViewFactory.createRoundedDrawable(android.graphics.Color.rgb(248, 250, 252), 6, this, badgeTextColor));
            badge.setPadding(ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 4), ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 4));
            
            android.widget.LinearLayout.LayoutParams hMarginLp = new android.widget.LinearLayout.LayoutParams(-2, -2);
            hMarginLp.leftMargin = ViewFactory.dpToPx(this, 8);
            badge.setLayoutParams(hMarginLp);
            row.addView(badge);
            
            cardItem.addView(row);

            // A null or empty customer name falls back to a placeholder label. A name made only of
            // spaces is kept as it is.
            String cDisp = subscriber.customerName;
            if (cDisp != null) {
                if (cDisp.length() == 0) cDisp = null;
                if (cDisp == null) cDisp = Localizer.text("Müşteri Kaydı Yok", "No customer name");
            } else {
                cDisp = Localizer.text("Müşteri Kaydı Yok", "No customer name");
            }

            // A null or empty phone shows as "-". The WhatsApp and call buttons below use the raw
            // phone value instead.
            String telDisp = sTel;
            if (telDisp != null) {
                if (telDisp.length() == 0) telDisp = null;
                if (telDisp == null) telDisp = "-";
            } else {
                telDisp = "-";
            }

            cardItem.addView(ViewFactory.createTextView(this, "👤 " + cDisp + " • 📞 " + telDisp, 13.5f, ViewFactory.COLOR_TEXT, true), ViewFactory.createMarginParams(6, 0, this, 43));

            // Start and end are formatted as day.month.year in the device's default time zone. A
            // new formatter is created for each date.
            String startString = new java.text.SimpleDateFormat("dd.MM.yyyy", java.util.Locale.US).format(new java.util.Date(subscriber.startTime));
            String endString = new java.text.SimpleDateFormat("dd.MM.yyyy", java.util.Locale.US).format(new java.util.Date(subscriber.endTime));
            
            // The fee is stored as an integer kurus amount and converted to display text by
            // CurrencyFormat.
            String price = CurrencyFormat.format(subscriber.feeKurus);
            cardItem.addView(ViewFactory.createTextView(this, "\ud83d\uddd3\ufe0f " + startString + " \u2794 " + endString + "  \u2022  " + price, 12.0f, ViewFactory.COLOR_MUTED_TEXT, false), ViewFactory.createMarginParams(3, 0, this, 43));

            // Notes are shown only when they contain non-whitespace text.
            if (!StringsKt.isBlank(sNotes)) {
                cardItem.addView(ViewFactory.createTextView(this, "\ud83d\udcdd " + sNotes, 12.0f, ViewFactory.COLOR_MUTED_TEXT, false), ViewFactory.createMarginParams(3, 0, this, 43));
            }

            android.widget.LinearLayout buttons = new android.widget.LinearLayout(this);
            buttons.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            buttons.setPadding(0, ViewFactory.dpToPx(this, 8), 0, 0);

            android.widget.TextView updateBtn = new android.widget.TextView(this);
            updateBtn.setText("\ud83d\udd04 " + Localizer.text("Süre Uzat", "Renew"));
            updateBtn.setTextSize(12.5f);
            updateBtn.setTextColor(ViewFactory.COLOR_PRIMARY);
            updateBtn.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            updateBtn.setBackground(ViewFactory.createRoundedDrawable(android.graphics.Color.rgb(240, 249, 255), 6, this, ViewFactory.COLOR_PRIMARY));
            updateBtn.setPadding(ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 6), ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 6));
            // Each action button gets a SubscriberClickListener holding this row's subscriber and
            // a distinct integer: 0 for renew, 1 for WhatsApp, 2 for call and 3 for delete.
            updateBtn.setOnClickListener(new SubscriberClickListener(this, subscriber, 0));

            android.widget.LinearLayout.LayoutParams updBtnLp = new android.widget.LinearLayout.LayoutParams(0, -2, 1.2f);
            updBtnLp.rightMargin = ViewFactory.dpToPx(this, 4);
            buttons.addView(updateBtn, updBtnLp);

            // WhatsApp and call are added only when a non-blank phone exists. Without them, the
            // renew button and the trash icon are the only actions.
            if (sTel != null && !StringsKt.isBlank(sTel)) {
                android.widget.TextView whatsAppBtn = new android.widget.TextView(this);
                whatsAppBtn.setText("\ud83d\udcac WhatsApp");
                whatsAppBtn.setTextSize(12.0f);
                whatsAppBtn.setTextColor(ViewFactory.COLOR_SUCCESS);
                whatsAppBtn.setBackground(ViewFactory.createRoundedDrawable(android.graphics.Color.rgb(240, 253, 244), 6, this, ViewFactory.COLOR_SUCCESS));
                whatsAppBtn.setPadding(ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 6), ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 6));
                whatsAppBtn.setOnClickListener(new SubscriberClickListener(this, subscriber, 1));

                android.widget.LinearLayout.LayoutParams wpLp = new android.widget.LinearLayout.LayoutParams(0, -2, 1.2f);
                wpLp.rightMargin = ViewFactory.dpToPx(this, 4);
                buttons.addView(whatsAppBtn, wpLp);

                android.widget.TextView callBtn = new android.widget.TextView(this);
                callBtn.setText("\ud83d\udcde " + Localizer.text("Ara", "Call"));
                callBtn.setTextSize(12.0f);
                callBtn.setTextColor(ViewFactory.COLOR_TEXT);
                callBtn.setBackground(ViewFactory.createRoundedDrawable(android.graphics.Color.WHITE, 6, this, ViewFactory.COLOR_BORDER));
                callBtn.setPadding(ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 6), ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 6));
                callBtn.setOnClickListener(new SubscriberClickListener(this, subscriber, 2));

                // Weights of 1.2, 1.2 and 0.8 split the row between renew, WhatsApp and call. The
                // trash button is added without a weight, so it keeps its natural width.
                android.widget.LinearLayout.LayoutParams cbLp = new android.widget.LinearLayout.LayoutParams(0, -2, 0.8f);
                cbLp.rightMargin = ViewFactory.dpToPx(this, 4);
                buttons.addView(callBtn, cbLp);
            }

            android.widget.TextView trashBtn = new android.widget.TextView(this);
            trashBtn.setText("\ud83d\uddd1\ufe0f");
            trashBtn.setTextSize(13.0f);
            trashBtn.setTextColor(ViewFactory.COLOR_DANGER);
            trashBtn.setBackground(ViewFactory.createRoundedDrawable(android.graphics.Color.WHITE, 6, this, ViewFactory.COLOR_BORDER));
            trashBtn.setPadding(ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 6), ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 6));
            trashBtn.setOnClickListener(new SubscriberClickListener(this, subscriber, 3));
            buttons.addView(trashBtn);

            cardItem.addView(buttons);
            
            android.widget.LinearLayout targetUp = this.contentContainer;
            // Cards are appended in filtered order, each with margin parameters from
            // createMarginParams.
            targetUp.addView(cardItem, ViewFactory.createMarginParams(8, 0, this, 43));
        }
    }
}
