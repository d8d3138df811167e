/*
 * Builds a three-tab reports screen with a daily view, a monthly view and a plate lookup, all
 * drawn into one shared content container. onCreate lays out the tab row and the empty container.
 * renderSelectedTab then runs one build method for selectedTab. Each build method clears the
 * container and refills it with cards made by card and line. The daily and monthly views use a
 * time window taken from dayOffset or from month and year, kept in fields between renders. They
 * end with an export button whose rows repeat the figures shown on screen.
 */
package com.bradetor.otoparkkolay;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.parking.ItemClickListener;
import app.parking.ModeClickListener;
import app.parking.NavClickListener;
import app.parking.OrderStatus;
import app.parking.ParkingRecord;
import app.parking.ParkingRepository;
import app.parking.ReportExportAction;
import app.parking.ServiceStat;
import app.parking.TodayStats;
import app.parking.VehicleHistorySummary;
import app.parking.ViewFactory;
import app.receipt.AppSettings;
import app.receipt.CurrencyFormat;
import app.receipt.DateRanges;
import common.Localizer;
import kotlin.Unit;
import util.SessionGuard;

/**
 * Daily, monthly and by-plate reports. Revenue is the cash taken (the cash book), so work put on
 * account counts on the day it is paid.
 */
public final class ReportsActivity extends AppCompatActivity {
    /**
     * Index into the tab row; 0 is the daily tab, which is also what renderSelectedTab draws for
     * any index other than 1 or 2.
     */
    public static final int INITIAL_TAB = 0;
    /**
     * Read by renderSelectedTab and updateTabHighlights; it is only meaningful between 0 and 2,
     * the three entries of tabs.
     */
    public int selectedTab;
    /**
     * Days added to today's midnight to pick the daily window; 0 is today and also selects the
     * "(Today)" label suffix.
     */
    public int dayOffset;
    /** 1-12. */
    public int month;
    public int year;
    /**
     * Set in onCreate only after SessionGuard lets the screen build, so it stays null when the
     * unsupported-device dialog takes over.
     */
    public ParkingRepository db;
    /**
     * Shared container that every build method empties and refills; still null if onCreate
     * returned early.
     */
    public LinearLayout content;
    /**
     * Filled in the same order as the titles array, so list index, ModeClickListener index and
     * selectedTab all refer to the same tab.
     */
    public final ArrayList<TextView> tabs = new ArrayList<>();
    /**
     * Replaced on every buildPlateView, so lookUpPlate always reads the field shown in the current
     * build.
     */
    public EditText plateInput;
    public LinearLayout plateResult;

    /**
     * Builds only the frame of the screen: tabs, the empty content container and the highlight.
     * The report itself is drawn in onResume, which Android calls after onCreate.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before anything else. When it returns true, the activity stays with the dialog
        // and db and content remain null.
        if (SessionGuard.intercept(this)) return;
        db = ParkingRepository.Companion.getInstance(this);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based; adding 1 keeps the month field in its 1-12 range.
        month = now.get(Calendar.MONTH) + 1;
        selectedTab = INITIAL_TAB;
        LinearLayout column = ViewFactory.createColumnLayout(this);
        LinearLayout tabRow = new LinearLayout(this);
        String[] titles = {Localizer.localize("📅 Günlük", "📅 Daily"), Localizer.localize("📆 Aylık", "📆 Monthly"), Localizer.localize("🚘 Plaka Bazlı", "🚘 By Plate")};
        for (int i = 0; i < titles.length; i++) {
            TextView tab = ViewFactory.createTextView(this, titles[i], 13f, ViewFactory.COLOR_TEXT, true);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, dp(8), 0, dp(8));
            // Each tab gets its own index as the value its listener works with.
            tab.setOnClickListener(new ModeClickListener(this, i, 0));
            // Width 0 with weight 1 splits the row evenly between the three tabs; -2 is
            // WRAP_CONTENT for the height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1f);
            lp.rightMargin = dp(4);
            tabRow.addView(tab, lp);
            tabs.add(tab);
        }
        column.addView(tabRow);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        column.addView(content);
        ViewFactory.INSTANCE.setScreenContent(this, Localizer.localize("📊 Raporlar", "📊 Reports"), column);
        updateTabHighlights();
    }

    /**
     * Calls renderSelectedTab only once content exists, so a screen taken over by SessionGuard
     * never reaches the build methods.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Built here so figures changed on other screens show on return.
        if (content != null) renderSelectedTab();
    }

    /**
     * Only changes colours and backgrounds. The content area is not redrawn here, so a tab switch
     * needs renderSelectedTab as well.
     */
    public final void updateTabHighlights() {
        for (int i = 0; i < tabs.size(); i++) {
            boolean active = i == selectedTab;
            tabs.get(i).setTextColor(active ? Color.WHITE : ViewFactory.COLOR_TEXT);
            tabs.get(i).setBackground(ViewFactory.createRoundedDrawable(active ? ViewFactory.COLOR_PRIMARY : Color.WHITE, 8, this, active ? ViewFactory.COLOR_PRIMARY : ViewFactory.COLOR_BORDER));
        }
    }

    public final void renderSelectedTab() {
        if (selectedTab == 1) {
            buildMonthlyView();
        } else if (selectedTab == 2) {
            buildPlateView();
        } else {
            buildDailyView();
        }
    }

    /**
     * Builds the day view. It covers the day navigation, the cash-book summary, the on-account
     * card, one row per record of the window and the export rows.
     */
    public final void buildDailyView() {
        content.removeAllViews();
        // from and to are two midnights one calendar day apart. For example, a dayOffset of -1
        // gives yesterday 00:00 and today 00:00. Stepping with Calendar.add rather than adding a
        // fixed number of milliseconds keeps both ends on midnight across daylight-saving changes.
        Calendar day = DateRanges.midnight();
        day.add(Calendar.DAY_OF_MONTH, dayOffset);
        long from = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        long to = day.getTimeInMillis();
        // Locale.US keeps the digits of the date Western whatever the device locale is.
        String date = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date(from))
                + (dayOffset == 0 ? Localizer.localize(" (Bugün)", " (Today)") : Localizer.localize(" (Dün)", " (Yesterday)"));
        addNav(new NavClickListener(this, 1), date, new NavClickListener(this, 0));
        // The summary figures come from getDailyStats by offset, while the record list and
        // on-account card use the from/to window computed above.
        TodayStats stats = db.getDailyStats(dayOffset);
        LinearLayout summary = card(Localizer.localize("GÜNLÜK ÖZET", "DAILY SUMMARY"));
        line(summary, Localizer.localize("💵 Nakit Tahsilat", "💵 Cash"), CurrencyFormat.format(stats.cashKurus));
        line(summary, Localizer.localize("💳 Kredi Kartı", "💳 Card"), CurrencyFormat.format(stats.cardKurus));
        line(summary, Localizer.localize("Toplam Ciro", "Total Revenue"), CurrencyFormat.format(stats.totalRevenueKurus));
        line(summary, Localizer.localize("✅ Tamamlanan Araç", "✅ Completed Vehicles"), String.valueOf(stats.completedCount));
        line(summary, Localizer.localize("🚗 İçerideki Araç", "🚗 Vehicles Inside"), String.valueOf(stats.insideVehiclesCount));
        // Placed between the summary and the record list; cards appear in the order card is
        // called.
        addOnAccountCard(from, to);
        LinearLayout list = card(Localizer.localize("GÜNÜN KAYITLARI", "RECORDS OF THE DAY"));
        ArrayList<List<String>> rows = new ArrayList<>();
        // Header of the export table. Each record row below supplies exactly these eight columns
        // in the same order.
        rows.add(Arrays.asList("No", Localizer.localize("Plaka", "Plate"), Localizer.localize("Müşteri", "Customer"), Localizer.localize("Giriş", "Entry"),
                Localizer.localize("Çıkış", "Exit"), Localizer.localize("Durum", "Status"), Localizer.localize("Ödeme", "Payment"), Localizer.localize("Tutar", "Amount")));
        ArrayList<ParkingRecord> records = db.listRecordsBetween(from, to);
        for (ParkingRecord r : records) {
            // Comparing from the literal side means a record with a null status falls through to
            // getStatusLabel instead of throwing. Only the two parking statuses get fixed texts.
            String status = "ICERIDE".equals(r.status) ? Localizer.localize("İçeride", "Parked Inside")
                    : "CIKTI".equals(r.status) ? Localizer.localize("Çıkış Yaptı", "Checked Out") : OrderStatus.getStatusLabel(r.status);
            TextView row = ViewFactory.createTextView(this, "#" + r.id + "  " + r.plateNorm + "  ·  " + status + "  ·  " + CurrencyFormat.format(r.totalKurus), 13.5f, ViewFactory.COLOR_TEXT, false);
            row.setPadding(0, dp(8), 0, dp(8));
            // Each row hands its own record to ItemClickListener with kind 7.
            row.setOnClickListener(new ItemClickListener(this, r, 7));
            list.addView(row);
            // Null customer names and an exitTime that is not positive become empty cells, so
            // every row keeps all eight columns.
            rows.add(Arrays.asList(String.valueOf(r.id), r.plateNorm, r.customerName == null ? "" : r.customerName, DateRanges.formatDateTime(r.entryTime),
                    r.exitTime > 0 ? DateRanges.formatDateTime(r.exitTime) : "", status, r.paymentType, CurrencyFormat.formatForInput(r.totalKurus)));
        }
        if (records.isEmpty()) {
            list.addView(ViewFactory.createTextView(this, Localizer.localize("Bu gün kayıt yok.", "No records on this day."), 13.5f, ViewFactory.COLOR_MUTED_TEXT, false));
        }
        // An empty row separates the record table from the two-column totals block in the export.
        rows.add(Arrays.asList());
        rows.add(Arrays.asList(Localizer.localize("Nakit", "Cash"), CurrencyFormat.formatForInput(stats.cashKurus)));
        rows.add(Arrays.asList(Localizer.localize("Kart", "Card"), CurrencyFormat.formatForInput(stats.cardKurus)));
        rows.add(Arrays.asList(Localizer.localize("Toplam Ciro", "Total Revenue"), CurrencyFormat.formatForInput(stats.totalRevenueKurus)));
        addExport(new ReportExportAction(this, rows, 0));
    }

    /**
     * Builds the month view. The window runs from the first of the month to the first of the next
     * month, and the summary, on-account card and top services all use it.
     */
    public final void buildMonthlyView() {
        content.removeAllViews();
        Calendar cal = DateRanges.midnight();
        // The month field is 1-based and Calendar is 0-based, so month 3 gives 1 March. The
        // following add(MONTH, 1) then gives 1 April, and December rolls over to January of the
        // next year.
        cal.set(year, month - 1, 1);
        long from = cal.getTimeInMillis();
        cal.add(Calendar.MONTH, 1);
        long to = cal.getTimeInMillis();
        // The month name follows the app language, not the device locale, to match the Localizer
        // texts around it.
        String label = new SimpleDateFormat("MMMM yyyy", AppSettings.english ? Locale.ENGLISH : new Locale("tr")).format(new Date(from));
        addNav(new NavClickListener(this, 2), label, new NavClickListener(this, 3));
        // The three totals come from the same cashTotal call with only the payment argument
        // changed. This follows the class rule that revenue is taken from the cash book.
        long revenue = db.cashTotal("GIRIS", "", from, to), cash = db.cashTotal("GIRIS", "NAKIT", from, to), card = db.cashTotal("GIRIS", "KART", from, to);
        int vehicles = db.countRecords(from, to);
        LinearLayout summary = card(Localizer.localize("AYLIK ÖZET", "MONTHLY SUMMARY"));
        line(summary, Localizer.localize("Aylık Toplam Ciro", "Total Revenue"), CurrencyFormat.format(revenue));
        line(summary, Localizer.localize("💵 Nakit", "💵 Cash"), CurrencyFormat.format(cash));
        line(summary, Localizer.localize("💳 Kart", "💳 Card"), CurrencyFormat.format(card));
        line(summary, Localizer.localize("🚗 Araç Hacmi", "🚗 Vehicles"), String.valueOf(vehicles));
        addOnAccountCard(from, to);
        LinearLayout top = card(Localizer.localize("EN ÇOK TERCİH EDİLEN HİZMETLER", "MOST POPULAR SERVICES"));
        ArrayList<List<String>> rows = new ArrayList<>();
        // The export holds a one-row month summary, a blank separator and then a three-column
        // service table.
        rows.add(Arrays.asList(Localizer.localize("Ay", "Month"), Localizer.localize("Ciro", "Revenue"), Localizer.localize("Nakit", "Cash"), Localizer.localize("Kart", "Card"), Localizer.localize("Araç", "Vehicles")));
        rows.add(Arrays.asList(label, CurrencyFormat.formatForInput(revenue), CurrencyFormat.formatForInput(cash), CurrencyFormat.formatForInput(card), String.valueOf(vehicles)));
        rows.add(Arrays.asList());
        rows.add(Arrays.asList(Localizer.localize("Hizmet", "Service"), Localizer.localize("Adet", "Count"), Localizer.localize("Tutar", "Amount")));
        // At most 10 services are listed.
        ArrayList<ServiceStat> services = db.listTopServices(from, to, 10);
        for (ServiceStat s : services) {
            line(top, s.serviceName + " × " + s.count, CurrencyFormat.format(s.totalKurus));
            rows.add(Arrays.asList(s.serviceName, String.valueOf(s.count), CurrencyFormat.formatForInput(s.totalKurus)));
        }
        if (services.isEmpty()) {
            top.addView(ViewFactory.createTextView(this, Localizer.localize("Bu ay hizmet kaydı yok.", "No services this month."), 13.5f, ViewFactory.COLOR_MUTED_TEXT, false));
        }
        addExport(new ReportExportAction(this, rows, 1));
    }

    /**
     * Builds the lookup card and the list of the 20 most frequent vehicles. No time window is
     * involved, and there is no navigation or export.
     */
    public final void buildPlateView() {
        content.removeAllViews();
        LinearLayout search = card(Localizer.localize("PLAKA SORGULA", "PLATE LOOKUP"));
        plateInput = new EditText(this);
        plateInput.setHint(Localizer.localize("Plaka (örn. 34 ABC 123)", "Plate (e.g. 34 ABC 123)"));
        plateInput.setSingleLine(true);
        search.addView(plateInput);
        // The button takes a Kotlin function, so the lambda has to return Unit.INSTANCE.
        search.addView(ViewFactory.createPrimaryButton(this, Localizer.localize("Sorgula", "Look Up"), () -> {
            lookUpPlate();
            return Unit.INSTANCE;
        }));
        plateResult = new LinearLayout(this);
        plateResult.setOrientation(LinearLayout.VERTICAL);
        search.addView(plateResult);
        LinearLayout frequent = card(Localizer.localize("EN SIK GELEN ARAÇLAR", "MOST FREQUENT VEHICLES"));
        ArrayList<VehicleHistorySummary> vehicles = db.listFrequentVehicles(20);
        for (VehicleHistorySummary s : vehicles) {
            frequent.addView(vehicleRow(s));
        }
        if (vehicles.isEmpty()) {
            frequent.addView(ViewFactory.createTextView(this, Localizer.localize("Henüz araç kaydı yok.", "No vehicle records yet."), 13.5f, ViewFactory.COLOR_MUTED_TEXT, false));
        }
    }

    /** Shows the typed plate's summary, which opens its history, or that it has no records. */
    public final void lookUpPlate() {
        // Clearing first stops repeated lookups from stacking results under each other.
        plateResult.removeAllViews();
        // The text is passed as typed. A null summary means the plate has no records.
        VehicleHistorySummary s = db.getVehicleHistory(plateInput.getText().toString());
        plateResult.addView(s != null ? vehicleRow(s)
                : ViewFactory.createTextView(this, Localizer.localize("Bu plakaya ait kayıt yok.", "No records for this plate."), 13.5f, ViewFactory.COLOR_MUTED_TEXT, false));
    }

    /**
     * One row per vehicle: the plate badge, then visit count and total spent. Both language
     * variants are built from the same two numbers.
     */
    private View vehicleRow(VehicleHistorySummary s) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, dp(8), 0, dp(8));
        row.addView(ViewFactory.createPlateBadge(this, s.vehicle.plateNorm));
        TextView info = ViewFactory.createTextView(this, Localizer.localize(s.totalVisits + " ziyaret • " + CurrencyFormat.format(s.totalSpentKurus),
                s.totalVisits + " visits • " + CurrencyFormat.format(s.totalSpentKurus)), 13f, ViewFactory.COLOR_MUTED_TEXT, false);
        info.setPadding(dp(10), 0, 0, 0);
        row.addView(info);
        // Each row passes its summary to ItemClickListener with kind 6.
        row.setOnClickListener(new ItemClickListener(this, s, 6));
        return row;
    }

    private void addOnAccountCard(long from, long to) {
        // Indices follow the card's labels: 0 is debt written in the window, 1 is debt collected
        // in it, and 2 is the total receivable.
        long[] credit = db.creditSummary(from, to);
        LinearLayout card = card(Localizer.localize("VERESİYE", "ON ACCOUNT"));
        line(card, Localizer.localize("Yazılan Borç", "New Debt"), CurrencyFormat.format(credit[0]));
        line(card, Localizer.localize("Tahsil Edilen", "Collected"), CurrencyFormat.format(credit[1]));
        line(card, Localizer.localize("Toplam Alacak", "Total Receivable"), CurrencyFormat.format(credit[2]));
    }

    /**
     * Adds a row with back, label and next controls. The caller supplies both listeners, so the
     * same row serves day and month stepping.
     */
    private void addNav(View.OnClickListener back, String label, View.OnClickListener next) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, dp(10), 0, 0);
        TextView title = ViewFactory.createTextView(this, label, 15f, ViewFactory.COLOR_NAVY, true);
        title.setGravity(Gravity.CENTER);
        String[] texts = {Localizer.localize("‹ Önceki", "‹ Prev"), Localizer.localize("Sonraki ›", "Next ›")};
        for (int i = 0; i < 2; i++) {
            TextView button = ViewFactory.createTextView(this, texts[i], 14f, ViewFactory.COLOR_PRIMARY, true);
            button.setPadding(dp(10), dp(8), dp(10), dp(8));
            button.setOnClickListener(i == 0 ? back : next);
            row.addView(button);
            // Inserting the title after the first button gives the order back, title, next. Its
            // weight of 1 takes all width the two buttons leave.
            if (i == 0) row.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
        }
        content.addView(row);
    }

    private void addExport(ReportExportAction action) {
        // Added after all cards, so the export button always ends the view.
        content.addView(ViewFactory.createOutlineButton(this, Localizer.localize("📤 Excel / CSV Paylaş", "📤 Share Excel / CSV"), action), ViewFactory.createMarginParams(12, 0, this, 43));
    }

    /**
     * The card is attached to content before it is returned. Callers fill it afterwards, and its
     * position is fixed by the order of calls.
     */
    private LinearLayout card(String title) {
        LinearLayout card = ViewFactory.createCardLayout(this);
        card.addView(ViewFactory.createTextView(this, title, 12f, ViewFactory.COLOR_MUTED_TEXT, true));
        content.addView(card, ViewFactory.createMarginParams(10, 0, this, 43));
        return card;
    }

    private void line(LinearLayout card, String label, String value) {
        LinearLayout row = new LinearLayout(this);
        row.setPadding(0, dp(6), 0, 0);
        // The weighted label takes the spare width and pushes the value to the right edge.
        row.addView(ViewFactory.createTextView(this, label, 14f, ViewFactory.COLOR_TEXT, false), new LinearLayout.LayoutParams(0, -2, 1f));
        row.addView(ViewFactory.createTextView(this, value, 14f, ViewFactory.COLOR_NAVY, true));
        card.addView(row);
    }

    /**
     * Converts dp to pixels for this activity's display.
     */
    private int dp(int value) {
        return ViewFactory.dpToPx(this, value);
    }
}
