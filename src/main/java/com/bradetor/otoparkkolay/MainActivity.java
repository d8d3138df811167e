/*
 * Builds the home screen entirely in code: a header with the business name, a tappable license
 * banner, two action buttons, four live stat cards, a grid of module shortcuts, a search box, a
 * row of filter buttons and a container of vehicle record cards. onCreate creates the views and
 * keeps the ones that change later in fields. onResume then refreshes the license banner, may
 * start a background license check, writes the daily counts and revenue into the stat cards and
 * calls refreshRecords. refreshRecords rebuilds the record list from ParkingRepository using the
 * shared filterKey and the search text, and updateFilterStyles highlights the button whose key
 * equals filterKey. Clicks are handed to listener objects that receive this activity and an
 * integer index.
 */
package com.bradetor.otoparkkolay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import kotlin.NoWhenBranchMatchedException;

import androidx.appcompat.app.AppCompatActivity;

import common.Localizer;
import util.SessionGuard;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import app.parking.ActionRunner;
import app.parking.ClickHandler;
import app.parking.ItemClickListener;
import app.parking.LicenseClient;
import app.parking.LicenseManager;
import app.parking.LicenseStatus;
import app.parking.MainActivityAction;
import app.parking.MainClickListener;
import app.parking.OrderStatus;
import app.parking.ParkingRecord;
import app.parking.ParkingRepository;
import app.parking.PlateUtils;
import app.parking.ResultTask;
import app.parking.SearchTextWatcher;
import app.parking.TodayStats;
import app.parking.ViewFactory;

import app.receipt.CurrencyFormat;
import app.receipt.DateRanges;

import kotlin.text.StringsKt;

public final class MainActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0, NO_ID = 0;
    /**
     * Set in onCreate from ParkingRepository's shared instance; every count and list on this
     * screen is read through it.
     */
    public ParkingRepository db;
    /**
     * The banner and its two texts are assigned in onCreate but filled and restyled only by
     * updateLicenseBanner on each resume.
     */
    public LinearLayout licenseBanner;
    public TextView licenseView;
    public TextView licenseActionView;
    /**
     * Value views returned by createStatCard; onResume overwrites the initial "0" texts they are
     * created with.
     */
    public TextView insideCountView;
    public TextView washingCountView;
    public TextView readyCountView;
    public TextView todayRevenueView;
    /**
     * Emptied and refilled by every refreshRecords call.
     */
    public LinearLayout recordsContainer;
    public EditText searchField;
    /**
     * The current list filter. It starts at the key of the first filter button, so that button is
     * drawn as active and refreshRecords applies no mode or status filter.
     */
    public String filterKey = "TUMU";
    /**
     * Maps each filter key to its button in insertion order. addFilterButton fills it and
     * updateFilterStyles reads it, so a repeated key would replace the stored button while both
     * buttons stay on screen.
     */
    public final LinkedHashMap<String, TextView> filterButtons = new LinkedHashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When SessionGuard.intercept returns true, the method returns right after super.onCreate,
        // so no layout is built and none of the view fields are assigned.
        if (SessionGuard.intercept(this)) return;

        final MainActivity self = this;
        db = ParkingRepository.Companion.getInstance(self);

        LinearLayout root = new LinearLayout(self);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ViewFactory.COLOR_BACKGROUND);

        // 1. HEADER
        LinearLayout header = new LinearLayout(self);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(ViewFactory.COLOR_NAVY);
        int hp = ViewFactory.dpToPx(self, 16);
        int vp = ViewFactory.dpToPx(self, 12);
        header.setPadding(hp, vp, hp, vp);
        ViewFactory.applyPaddingInsets(ViewFactory.INSTANCE, header, 4);

        ImageView logo = new ImageView(self);
        logo.setImageResource(com.bradetor.otoparkkolay.R.drawable.logo_app);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(ViewFactory.dpToPx(self, 34), ViewFactory.dpToPx(self, 34));
        logoParams.rightMargin = ViewFactory.dpToPx(self, 10);
        logo.setLayoutParams(logoParams);
        header.addView(logo);

        // Reads the business name from the private "ayarlar" preferences; a null or empty value
        // falls back to the built-in title.
        SharedPreferences prefs = self.getSharedPreferences("ayarlar", android.content.Context.MODE_PRIVATE);
        String isletmeAdi = prefs.getString("isletme", "");
        if (isletmeAdi == null) isletmeAdi = "";
        if (isletmeAdi.length() == 0) isletmeAdi = "Otopark & Yıkama Kolay";

        TextView title = new TextView(self);
        title.setText(isletmeAdi);
        title.setTextSize(18f);
        title.setTextColor(Color.WHITE);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // Width 0 with weight 1 lets the title take all space left between the logo and the
        // settings button, which pushes the button to the right edge.
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(title);

        TextView settingsBtn = new TextView(self);
        settingsBtn.setText("⚙️");
        settingsBtn.setTextSize(22f);
        settingsBtn.setPadding(ViewFactory.dpToPx(self, 8), ViewFactory.dpToPx(self, 4), ViewFactory.dpToPx(self, 4), ViewFactory.dpToPx(self, 4));
        // MainClickListener gets indexes 0 to 5 here and below: the settings button, the license
        // banner, then the four stat cards in order.
        settingsBtn.setOnClickListener(new MainClickListener(self, 0));
        header.addView(settingsBtn);

        root.addView(header);

        // 2. SCROLL AREA
        ScrollView scroll = new ScrollView(self);
        // setFillViewport stretches the content to the scroll view's height when the content is
        // shorter.
        scroll.setFillViewport(true);

        ViewGroup content = ViewFactory.createColumnLayout(self);

        // Lisans bandı
        LinearLayout license = new LinearLayout(self);
        license.setOrientation(LinearLayout.HORIZONTAL);
        license.setGravity(Gravity.CENTER_VERTICAL);
        license.setPadding(ViewFactory.dpToPx(self, 12), ViewFactory.dpToPx(self, 9), ViewFactory.dpToPx(self, 12), ViewFactory.dpToPx(self, 9));
        license.setOnClickListener(new MainClickListener(self, 1));
        licenseBanner = license;

        TextView lic = new TextView(self);
        lic.setTextSize(13.5f);
        lic.setTypeface(Typeface.DEFAULT_BOLD);
        // The same weight trick keeps the action text at the right end of the banner.
        lic.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        licenseView = lic;

        TextView licAction = new TextView(self);
        licAction.setTextSize(13f);
        licAction.setTypeface(Typeface.DEFAULT_BOLD);
        licAction.setPadding(ViewFactory.dpToPx(self, 10), 0, 0, 0);
        licenseActionView = licAction;

        licenseBanner.addView(licenseView);
        licenseBanner.addView(licenseActionView);
        content.addView(licenseBanner);

        // Ana Aksiyon Butonları
        LinearLayout actions = new LinearLayout(self);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setLayoutParams(ViewFactory.createMarginParams(12, 0, self, 43));

        TextView checkIn = ViewFactory.createPrimaryButton(self, "➕ " + Localizer.get("YENİ ARAÇ GİRİŞİ", "NEW CHECK-IN"), new MainActivityAction(self, 1));
        checkIn.setTextSize(16f);
        // Weights 2 and 1 give the check-in button two thirds of the row and the scan button one
        // third, less the 8 dp gap.
        LinearLayout.LayoutParams checkInParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f);
        checkInParams.rightMargin = ViewFactory.dpToPx(self, 8);
        actions.addView(checkIn, checkInParams);

        TextView scan = ViewFactory.createDarkButton(self, "📷 " + Localizer.get("Plaka Okut", "Scan Plate"), new MainActivityAction(self, 2));
        scan.setTextSize(14f);
        actions.addView(scan, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(actions);

        // Canlı İstatistik Kartları
        LinearLayout statsRow = new LinearLayout(self);
        statsRow.setOrientation(LinearLayout.HORIZONTAL);
        statsRow.setLayoutParams(ViewFactory.createMarginParams(12, 0, self, 43));

        // createStatCard returns the card and its value view. Only the value views are kept in
        // fields; the cards themselves just get listeners and layout.
        Pair<LinearLayout, TextView> s1 = createStatCard(ViewFactory.COLOR_NAVY, Localizer.get("İçeride", "Inside"), "0");
        LinearLayout sc1 = s1.getFirst();
        TextView sv1 = s1.getSecond();
        
        Pair<LinearLayout, TextView> s2 = createStatCard(ViewFactory.COLOR_INFO, Localizer.get("Yıkamada", "Washing"), "0");
        LinearLayout sc2 = s2.getFirst();
        TextView sv2 = s2.getSecond();
        
        Pair<LinearLayout, TextView> s3 = createStatCard(ViewFactory.COLOR_SUCCESS, Localizer.get("Teslime Hazır", "Ready"), "0");
        LinearLayout sc3 = s3.getFirst();
        TextView sv3 = s3.getSecond();
        
        Pair<LinearLayout, TextView> s4 = createStatCard(ViewFactory.COLOR_PRIMARY, Localizer.get("Bugün Ciro", "Revenue"), "0 ₺");
        LinearLayout sc4 = s4.getFirst();
        TextView sv4 = s4.getSecond();

        insideCountView = sv1;
        washingCountView = sv2;
        readyCountView = sv3;
        todayRevenueView = sv4;

        sc1.setOnClickListener(new MainClickListener(self, 2));
        sc2.setOnClickListener(new MainClickListener(self, 3));
        sc3.setOnClickListener(new MainClickListener(self, 4));
        sc4.setOnClickListener(new MainClickListener(self, 5));

        int statIndex = 0;
        // The four cards share the row equally by weight. statIndex - 1 is the zero-based
        // position, so cards 0 to 2 get a 6 dp right margin and the fourth sits flush.
        for (View statCard : CollectionsKt.listOf(sc1, sc2, sc3, sc4)) {
            statIndex++;
            LinearLayout.LayoutParams statParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            if (statIndex - 1 < 3) {
                statParams.rightMargin = ViewFactory.dpToPx(self, 6);
            }
            statsRow.addView(statCard, statParams);
        }
        content.addView(statsRow);

        // Uygulama Modül İzgarası
        List<Triple> moduleItems = CollectionsKt.listOf(
            new Triple("👥", Localizer.get("Müşteriler", "Customers"), CustomersActivity.class),
            new Triple("🎫", Localizer.get("Aboneler", "Subscribers"), SubscribersActivity.class),
            new Triple("📝", Localizer.get("Veresiye", "Ledger"), DebtActivity.class),
            new Triple("📊", Localizer.get("Raporlar", "Reports"), ReportsActivity.class),
            new Triple("💸", Localizer.get("Gider & Kasa", "Cash"), ExpensesActivity.class),
            new Triple("🔍", Localizer.get("Plaka Geçmişi", "Plates"), VehicleHistoryActivity.class),
            new Triple("💬", Localizer.get("Mesajlar", "Messages"), MessageQueueActivity.class),
            new Triple("❓", Localizer.get("Yardım", "Help"), HelpActivity.class)
        );

        // The eight shortcuts are split into lists of 4, giving two full rows. A count not
        // divisible by 4 would leave a shorter last row whose cards stretch wider by weight.
        List<List<Triple>> rows = CollectionsKt.chunked(moduleItems, 4);
        for (List<Triple> rowItems : rows) {
            LinearLayout rowLayout = new LinearLayout(self);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(ViewFactory.createMarginParams(8, 0, self, 43));

            int rowCardIndex = 0;
            for (Triple modItem : rowItems) {
                rowCardIndex++;
                String emoji = (String) modItem.getFirst();
                String label = (String) modItem.getSecond();

                // Each card's action carries its whole Triple, including the activity class in the
                // third slot, and is wrapped in a ClickHandler with index 2.
                ActionRunner openAction = new ActionRunner(self, modItem, 3);

                LinearLayout miniCard = new LinearLayout(self);
                miniCard.setOrientation(LinearLayout.VERTICAL);
                miniCard.setGravity(Gravity.CENTER);
                miniCard.setBackground(ViewFactory.createRoundedDrawable(-1, 12, self, ViewFactory.COLOR_BORDER));
                int cp = ViewFactory.dpToPx(self, 10);
                int hspace = ViewFactory.dpToPx(self, 2);
                miniCard.setPadding(hspace, cp, hspace, ViewFactory.dpToPx(self, 8));
                miniCard.setClickable(true);
                miniCard.setOnClickListener(new ClickHandler(2, openAction));

                TextView iconTv = new TextView(self);
                iconTv.setText(emoji);
                iconTv.setTextSize(22f);
                iconTv.setGravity(Gravity.CENTER);
                miniCard.addView(iconTv);

                TextView labelTv = new TextView(self);
                labelTv.setText(label);
                labelTv.setTextSize(11f);
                labelTv.setGravity(Gravity.CENTER);
                // Labels may wrap to two lines but no further.
                labelTv.setMaxLines(2);
                labelTv.setTextColor(ViewFactory.COLOR_NAVY);
                labelTv.setTypeface(Typeface.DEFAULT_BOLD);
                labelTv.setPadding(0, ViewFactory.dpToPx(self, 3), 0, 0);
                miniCard.addView(labelTv);

                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                // Same margin rule as the stat row: only the first three cards of a row get a
                // right gap.
                if (rowCardIndex - 1 < 3) {
                    cardParams.rightMargin = ViewFactory.dpToPx(self, 6);
                }
                rowLayout.addView(miniCard, cardParams);
            }
            content.addView(rowLayout);
        }

        // Araç Kayıtları
        TextView recordsTitle = ViewFactory.createTextView(self, Localizer.get("ARAÇ KAYITLARI", "VEHICLE RECORDS"), 12f, ViewFactory.COLOR_MUTED_TEXT, true);
        recordsTitle.setPadding(ViewFactory.dpToPx(self, 2), ViewFactory.dpToPx(self, 18), 0, 0);
        content.addView(recordsTitle);

        // Arama Kutusu
        LinearLayout searchBox = ViewFactory.createCardLayout(self);
        searchBox.setLayoutParams(ViewFactory.createMarginParams(12, 0, self, 43));
        EditText searchField = new EditText(self);
        searchField.setHint(Localizer.get("🔍 Plaka, marka veya müşteri ara...", "🔍 Search plate, brand, customer..."));
        searchField.setTextSize(14.5f);
        searchField.setSingleLine(true);
        // The local EditText shadows the field. Assigning it here, before the watcher is attached,
        // makes sure refreshRecords can read this.searchField.
        this.searchField = searchField;
        searchBox.addView(searchField);
        content.addView(searchBox);

        EditText searchView = this.searchField;
        // Text changes go to a SearchTextWatcher built with this activity and index 2.
        searchView.addTextChangedListener(new SearchTextWatcher(self, 2));

        // Kayıt Filtreleri
        LinearLayout filterRow = new LinearLayout(self);
        filterRow.setOrientation(LinearLayout.HORIZONTAL);
        filterRow.setPadding(0, ViewFactory.dpToPx(self, 10), 0, ViewFactory.dpToPx(self, 4));

        // Each call adds a weight-1 button, so the five share the row width equally, and registers
        // it in filterButtons under its key. These keys are the values refreshRecords compares
        // filterKey against.
        addFilterButton(self, filterRow, Localizer.get("Tümü", "All"), "TUMU");
        addFilterButton(self, filterRow, Localizer.get("Yıkama", "Wash"), "YIKAMA");
        addFilterButton(self, filterRow, Localizer.get("Otopark", "Park"), "OTOPARK");
        addFilterButton(self, filterRow, Localizer.get("Hazır", "Ready"), "HAZIR");
        addFilterButton(self, filterRow, Localizer.get("Tamamlanan", "Done"), "TAMAMLANAN");
        content.addView(filterRow);

        // Record cards live in their own container so refreshRecords can clear them without
        // touching the search box or the filters.
        LinearLayout listContainer = new LinearLayout(self);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        this.recordsContainer = listContainer;
        content.addView(listContainer);

        scroll.addView(content);
        // Height 0 with weight 1 lets the scroll area fill everything below the header.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        ViewFactory.applyPaddingInsets(ViewFactory.INSTANCE, root, 2);

        setContentView(root);
        // Runs only after all filter buttons exist, so the button matching the initial filterKey
        // is drawn as active.
        updateFilterStyles();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The banner is updated first so the current license state shows each time this screen
        // comes back into view.
        updateLicenseBanner();
        final MainActivity self = this;

        // Lisans Sunucu Senkronizasyonu
        // Son kontrolden 6 saat geçtiyse arka planda yeniden kontrol et
        MainActivityAction callback = new MainActivityAction(self, 0);
        Context applicationContext = getApplicationContext();
        long now = System.currentTimeMillis();
        // The check starts when the stored "son_kontrol" time is at least 21600000 ms old or no
        // license is stored. compareAndSet(false, true) on the shared inProgress flag then lets
        // only one check start; a resume while a check is running starts nothing. A time that was
        // never set reads as 0, so it always counts as old enough.
        if ((now - applicationContext.getSharedPreferences("lisans_sunucu", 0).getLong("son_kontrol", 0L) >= 21600000L
                || LicenseClient.loadLicense(applicationContext) == null)
                && LicenseManager.inProgress.compareAndSet(false, true)) {
            // The task gets the application context and MainActivityAction index 0 as its
            // callback.
            new Thread(new ResultTask(applicationContext, 3, callback)).start();
        }

        // Günlük Metrikleri Güncelle
        TodayStats st = db.getDailyStats(0);
        TextView fc = insideCountView;
        fc.setText(String.valueOf(st.insideVehiclesCount));

        TextView wc = washingCountView;
        wc.setText(String.valueOf(st.washingCount));

        // The ready count is computed here by counting active records with status "HAZIR". For
        // example, active statuses ICERIDE, HAZIR, HAZIR give 2.
        int readyCount = 0;
        List<ParkingRecord> activeList = ParkingRepository.listActiveRecords(db);
        for (ParkingRecord ev : activeList) {
            if (ev.status.equals("HAZIR")) {
                readyCount++;
            }
        }

        TextView rc = readyCountView;
        rc.setText(String.valueOf(readyCount));

        TextView tr = todayRevenueView;
        // Revenue is held in kuruş and turned into display text by CurrencyFormat.
        tr.setText(CurrencyFormat.format(st.totalRevenueKurus));

        // The list refresh runs last, after the counts have been read from the repository.
        refreshRecords();
    }

    /**
     * Rebuilds the record cards from scratch. It clears the container, loads active records,
     * narrows them by filterKey and then by the search text, and adds one card per remaining
     * record, or a single empty-state card. It needs onCreate to have assigned recordsContainer
     * and searchField.
     */
    public final void refreshRecords() {
        final MainActivity self = this;
        LinearLayout ll = recordsContainer;
        ll.removeAllViews();

        EditText ev = searchField;
        Editable ed = ev.getText();
        // The search text is trimmed first, so input of only spaces counts as empty and skips the
        // search step.
        final String rawQuery = StringsKt.trim(ed.toString()).toString();

        List<ParkingRecord> records = ParkingRepository.listActiveRecords(db);

        // Seçilen Filtreye Göre Süz
        String key = filterKey;
        // YIKAMA keeps wash and "BIRLESIK" records, OTOPARK keeps only parking, and HAZIR keeps
        // only status HAZIR. TAMAMLANAN replaces the active list with listRecentCompleted(30).
        // TUMU, or any other key, leaves the active list as loaded.
        if (Objects.equals(key, "YIKAMA")) {
            records = CollectionsKt.filter(records, new Function1<ParkingRecord, Boolean>() {
                @Override public Boolean invoke(ParkingRecord r) {
                    return r.mode.equals("YIKAMA") || r.mode.equals("BIRLESIK");
                }
            });
        } else if (Objects.equals(key, "OTOPARK")) {
            records = CollectionsKt.filter(records, new Function1<ParkingRecord, Boolean>() {
                @Override public Boolean invoke(ParkingRecord r) {
                    return r.mode.equals("OTOPARK");
                }
            });
        } else if (Objects.equals(key, "HAZIR")) {
            records = CollectionsKt.filter(records, new Function1<ParkingRecord, Boolean>() {
                @Override public Boolean invoke(ParkingRecord r) {
                    return r.status.equals("HAZIR");
                }
            });
        } else if (Objects.equals(key, "TAMAMLANAN")) {
            // The completed list still goes through the search step below.
            records = db.listRecentCompleted(30);
        }

        // Akıllı Plaka Arama Süzgeci
        final String query = StringsKt.trim(StringsKt.removePrefix(rawQuery, "#")).toString();
        if (rawQuery.length() != 0) {
            records = CollectionsKt.filter(records, new Function1<ParkingRecord, Boolean>() {
                @Override public Boolean invoke(ParkingRecord r) {
                    // Checks run in order and the first hit keeps the record, starting with an
                    // exact match of the id's text.
                    if (Objects.equals(String.valueOf(r.id), query)) return true;
                    // The plate check normalizes the raw text with PlateUtils and matches it
                    // case-sensitively against plateNorm, while the brand, customer, spot and key
                    // checks ignore case. customerName is the only field checked for null.
                    String qNorm = PlateUtils.normalize(rawQuery);
                    if (StringsKt.contains(r.plateNorm, qNorm, false)) return true;
                    if (StringsKt.contains(r.brandModel, rawQuery, true)) return true;
                    String cName = r.customerName;
                    if (cName != null && StringsKt.contains(cName, rawQuery, true)) return true;
                    if (StringsKt.contains(r.parkingSpot, rawQuery, true)) return true;
                    if (StringsKt.contains(r.keyHanging, rawQuery, true)) return true;
                    return false;
                }
            });
        }

        // When nothing is left, one empty-state card is added and the method returns, so no record
        // cards follow.
        if (records.isEmpty()) {
            LinearLayout emptyCard = ViewFactory.createCardLayout(self);
            emptyCard.setLayoutParams(ViewFactory.createMarginParams(8, 0, self, 43));
            emptyCard.addView(ViewFactory.createTextView(self, Localizer.get("Görüntülenecek araç kaydı bulunamadı.", "No vehicle records found."), 13.5f, ViewFactory.COLOR_MUTED_TEXT, false));
            LinearLayout rc = recordsContainer;
            rc.addView(emptyCard);
            return;
        }

        for (final ParkingRecord record : records) {
            final LinearLayout row = ViewFactory.createCardLayout(self);
            row.setLayoutParams(ViewFactory.createMarginParams(8, 0, self, 43));
            // Tapping a card passes the record to ItemClickListener with index 4; the filter
            // buttons use the same class with index 3 and a key.
            row.setOnClickListener(new ItemClickListener(self, record, 4));

            LinearLayout topLine = new LinearLayout(self);
            topLine.setOrientation(LinearLayout.HORIZONTAL);
            topLine.setGravity(Gravity.CENTER_VERTICAL);

            String pText = record.plateNorm;
            String customer = record.customerName;
            String brand = record.brandModel;
            String key2 = record.keyHanging;
            String spot = record.parkingSpot;
            String mode = record.mode;
            String stat = record.status;

            // Plaka Rozeti
            topLine.addView(ViewFactory.createPlateBadge(self, pText));

            // Durum Rozeti
            int color = ViewFactory.COLOR_MUTED_TEXT;
            // For parking records the chip colour depends on status: ICERIDE is success, IPTAL is
            // danger, and CIKTI or any unknown status is muted. Other modes use the int returned
            // by OrderStatus.toStatusCode as the colour.
            if (mode.equals("OTOPARK")) {
                switch (stat) {
                    case "ICERIDE": color = ViewFactory.COLOR_SUCCESS; break;
                    default: color = ViewFactory.COLOR_MUTED_TEXT; break;
                    case "CIKTI": color = ViewFactory.COLOR_MUTED_TEXT; break;
                    case "IPTAL": color = ViewFactory.COLOR_DANGER; break;
                }
            } else {
                color = OrderStatus.toStatusCode(stat);
            }

            String label = stat;
            // Parking labels are translated for the three known statuses. An unknown status shows
            // its raw text, because label starts out as stat.
            if (mode.equals("OTOPARK")) {
                switch (stat) {
                    case "ICERIDE": label = Localizer.get("İçeride (Park Halinde)", "Parked Inside"); break;
                    case "CIKTI": label = Localizer.get("Çıkış Yaptı", "Checked Out"); break;
                    case "IPTAL": label = Localizer.get("İptal Edildi", "Cancelled"); break;
                }
            } else {
                label = OrderStatus.getStatusLabel(stat);
            }

            TextView statChip = ViewFactory.createChip(self, label, color);
            LinearLayout.LayoutParams statChiParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            statChiParams.leftMargin = ViewFactory.dpToPx(self, 8);
            topLine.addView(statChip, statChiParams);

            // Geçen Süre
            TextView wait = new TextView(self);
            // Elapsed time is whole minutes by integer division. For example, 5,400,000 ms since
            // entryTime gives 90, and 119,999 ms gives 1.
            wait.setText(DateRanges.formatDuration((System.currentTimeMillis() - record.entryTime) / 60000L));
            wait.setTextSize(12f);
            wait.setTextColor(ViewFactory.COLOR_MUTED_TEXT);
            wait.setGravity(Gravity.END);
            wait.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            topLine.addView(wait);

            row.addView(topLine);

            // Araç Bilgisi
            StringBuilder desc = new StringBuilder();
            // Brand and customer are joined with a bullet only when both are non-empty. If both
            // are empty, no description line is added.
            if (brand.length() > 0) {
                desc.append(brand);
            }
            if (!(customer == null || customer.length() == 0)) {
                if (desc.length() > 0) desc.append("  •  ");
                desc.append(customer);
            }

            if (desc.length() > 0) {
                TextView descTv = ViewFactory.createTextView(self, desc.toString(), 13.5f, ViewFactory.COLOR_TEXT, false);
                row.addView(descTv, ViewFactory.createMarginParams(6, 0, self, 43));
            }

            // Konum ve Anahtar Zinciri
            if (!StringsKt.isBlank(spot) || !StringsKt.isBlank(key2)) {
                LinearLayout subLine = new LinearLayout(self);
                subLine.setOrientation(LinearLayout.HORIZONTAL);
                subLine.setPadding(0, ViewFactory.dpToPx(self, 4), 0, 0);

                if (!StringsKt.isBlank(spot)) {
                    TextView sp = ViewFactory.createChip(self, "📍 " + spot, ViewFactory.COLOR_INFO);
                    LinearLayout.LayoutParams spParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    spParams.rightMargin = ViewFactory.dpToPx(self, 6);
                    subLine.addView(sp, spParams);
                }
                if (!StringsKt.isBlank(key2)) {
                    TextView ks = ViewFactory.createChip(self, "🔑 " + key2, ViewFactory.COLOR_ACCENT);
                    subLine.addView(ks);
                }
                row.addView(subLine);
            }

            // 3. İşlem Alt Paneli
            LinearLayout bottomLine = new LinearLayout(self);
            bottomLine.setOrientation(LinearLayout.HORIZONTAL);
            bottomLine.setGravity(Gravity.CENTER_VERTICAL);
            bottomLine.setPadding(0, ViewFactory.dpToPx(self, 4), 0, 0);

            // Any mode other than YIKAMA or OTOPARK, BIRLESIK included, gets the combined label.
            String wDescStr = mode.equals("YIKAMA") ? "🚗 " + Localizer.get("Yıkama", "Wash") :
                               mode.equals("OTOPARK") ? "🅿️ " + Localizer.get("Otopark", "Parking") :
                               "⚡ " + Localizer.get("Birleşik", "Combined");

            TextView workDesc = ViewFactory.createTextView(self, wDescStr, 12f, ViewFactory.COLOR_MUTED_TEXT, false);
            workDesc.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            bottomLine.addView(workDesc);

            long total = record.totalKurus;
            // A total of zero or below shows no amount.
            if (total > 0) {
                TextView totalTv = ViewFactory.createTextView(self, CurrencyFormat.format(total), 14f, ViewFactory.COLOR_NAVY, true);
                bottomLine.addView(totalTv);
            }

            row.addView(bottomLine);

            LinearLayout cl = recordsContainer;
            cl.addView(row);
        }
    }

    /**
     * Builds one stat card with a muted one-line title above a bold value in the given colour. It
     * returns the card together with its value view, so the caller can keep the value view and
     * rewrite it later.
     */
    public final Pair<LinearLayout, TextView> createStatCard(int color, String title, String value) {
        final MainActivity self = this;
        LinearLayout lay = new LinearLayout(self);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.setBackground(ViewFactory.createRoundedDrawable(-1, 12, self, ViewFactory.COLOR_BORDER));
        int cp = ViewFactory.dpToPx(self, 10);
        int sp = ViewFactory.dpToPx(self, 8);
        lay.setPadding(cp, sp, cp, sp);
        lay.setElevation(ViewFactory.dpToPx(self, 1));

        TextView tl = ViewFactory.createTextView(self, title, 11f, ViewFactory.COLOR_MUTED_TEXT, false);
        tl.setMaxLines(1);
        lay.addView(tl);

        TextView valView = new TextView(self);
        valView.setText(value);
        valView.setTextSize(18f);
        valView.setMaxLines(1);
        valView.setTextColor(color);
        valView.setTypeface(Typeface.DEFAULT_BOLD);
        valView.setPadding(0, ViewFactory.dpToPx(self, 2), 0, 0);
        lay.addView(valView);

        return new Pair<>(lay, valView);
    }

    /**
     * Builds one active and one inactive drawable per call and assigns them to the buttons. The
     * button whose key equals filterKey gets the navy drawable and white text; all others get the
     * bordered one with normal text. The highlight changes only when this method runs.
     */
    public final void updateFilterStyles() {
        final MainActivity self = this;
        GradientDrawable activeDrawable = ViewFactory.createRoundedDrawable(ViewFactory.COLOR_NAVY, 6, self, null);
        GradientDrawable inactiveDrawable = ViewFactory.createRoundedDrawable(-1, 6, self, ViewFactory.COLOR_BORDER);

        for (Map.Entry<String, TextView> entry : filterButtons.entrySet()) {
            String k = entry.getKey();
            TextView btn = entry.getValue();
            boolean active = Objects.equals(k, filterKey);
            btn.setBackground(active ? activeDrawable : inactiveDrawable);
            btn.setTextColor(active ? Color.WHITE : ViewFactory.COLOR_TEXT);
            btn.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Turns the LicenseStatus ordinal into a label, a colour and an action text. An ordinal
     * outside 0 to 3 throws NoWhenBranchMatchedException, and the days value from daysLeft appears
     * only in the trial text.
     */
    public final void updateLicenseBanner() {
        final MainActivity self = this;
        LicenseManager manager = LicenseManager.INSTANCE;
        LicenseStatus status = manager.getStatus(self);
        int days = manager.daysLeft(self);

        String label = "";
        int color = ViewFactory.COLOR_SUCCESS;
        // The licensed case leaves action empty, so the right-hand text is blank.
        String action = "";

        switch (status.ordinal()) {
            case 0:
                label = "✓ " + Localizer.get("Lisanslı", "Licensed");
                color = ViewFactory.COLOR_SUCCESS;
                break;
            case 1:
                label = "⏳ " + Localizer.get("Deneme sürümü · " + days + " gün kaldı", "Trial · " + days + " days left");
                // The trial colour is info while more than 3 days remain and accent at 3 or fewer.
                // For example, 4 days gives info and 3 gives accent.
                color = days > 3 ? ViewFactory.COLOR_INFO : ViewFactory.COLOR_ACCENT;
                action = Localizer.get("Lisans Al ›", "Get License ›");
                break;
            case 2:
                label = "⛔ " + Localizer.get("Deneme süresi doldu · yeni kayıt kapalı", "Trial ended · new records locked");
                color = ViewFactory.COLOR_DANGER;
                action = Localizer.get("Lisans Al ›", "Get License ›");
                break;
            case 3:
                label = "⚠ " + Localizer.get("Lisans doğrulanamadı · internete bağlanın", "License not verified · go online");
                color = ViewFactory.COLOR_ACCENT;
                action = Localizer.get("Yenile ›", "Refresh ›");
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        licenseView.setText("" + label);
        licenseView.setTextColor(color);
        licenseActionView.setText(action);
        licenseActionView.setTextColor(color);

        // Keeps the colour's RGB and replaces its alpha with 0x1C, 28 of 255 or about 11%. For
        // example, 0xFF2E7D32 becomes 0x1C2E7D32. This faint tint is passed first and the full
        // colour last to the rounded drawable.
        int baseAlpha = (color & 0x00FFFFFF) | 0x1C000000;
        licenseBanner.setBackground(ViewFactory.createRoundedDrawable(baseAlpha, 10, self, color));
    }

    /**
     * Creates a bold weight-1 filter button, sends its clicks to ItemClickListener with the key
     * and index 3, and records it in self.filterButtons so updateFilterStyles can style it.
     */
    public static final void addFilterButton(MainActivity self, LinearLayout parent, String title, String key) {
        TextView t = new TextView(self);
        t.setText(title);
        t.setTextSize(12.5f);
        t.setTypeface(Typeface.DEFAULT_BOLD);
        t.setPadding(ViewFactory.dpToPx(self, 8), ViewFactory.dpToPx(self, 6), ViewFactory.dpToPx(self, 8), ViewFactory.dpToPx(self, 6));
        t.setOnClickListener(new ItemClickListener(self, key, 3));
        self.filterButtons.put(key, t);
        parent.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }
}
