/*
 * Builds a screen that looks up a vehicle's parking and wash history by plate. A search card with
 * a text field and a camera button stays at the top, and below it sits a container that is cleared
 * and refilled each time. onCreate fills that container from the optional "extra_plate" intent
 * extra: showHistoryForPlate when the extra is present and non-blank, otherwise
 * showFrequentVehicles. Both methods read from the ParkingRepository in database and build all
 * views in code through ViewFactory. The history view has a summary card, with three cells from
 * createStatCard, and a timeline with one row per ParkingRecord.
 */
package com.bradetor.otoparkkolay;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ActivityAction;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import common.Localizer;
import util.SessionGuard;

import app.receipt.DateRanges;
import app.receipt.CurrencyFormat;

import app.parking.VehicleHistorySummary;
import app.parking.OrderStatus;
import app.parking.ParkingRepository;
import app.parking.ItemClickListener;
import app.parking.SearchTextWatcher;
import app.parking.DebtResultMapper;
import app.parking.PlateUtils;
import app.parking.Customer;
import app.parking.ViewFactory;
import app.parking.ParkingRecord;
import app.parking.RecordPhoto;

/**
 * Plaka bazlı ziyaret zaman çizelgesini ve harcama özetini
 * bir listede sunan ekran.
 */
public final class VehicleHistoryActivity extends AppCompatActivity {
    public static final int ZERO = 0;

    /**
     * Set in onCreate after the session check; both render methods call it, so they must not run
     * before that point.
     */
    public ParkingRepository database;
    public EditText searchField;
    /**
     * The only region rebuilt on each render. The search card above it is created once and keeps
     * its text.
     */
    public LinearLayout contentContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When intercept returns true, onCreate stops here, so database, searchField and
        // contentContainer are never assigned and neither render method may be called.
        if (SessionGuard.intercept(this)) return;
        database = ParkingRepository.Companion.getInstance(this);

        LinearLayout root = ViewFactory.createColumnLayout(this);

        // --- Arama Çubuğu Kartı ---
        LinearLayout searchCard = ViewFactory.createCardLayout(this);
        LinearLayout searchRow = new LinearLayout(this);
        searchRow.setOrientation(LinearLayout.HORIZONTAL);
        searchRow.setGravity(Gravity.CENTER_VERTICAL);

        searchField = new EditText(this);
        searchField.setHint(Localizer.tr("🔍 Plaka ile geçmiş ara (örn. 34 ABC 123)", "🔍 Search plate history..."));
        searchField.setTextSize(15f);
        searchField.setSingleLine(true);
        // Width 0 with weight 1 lets the field take all horizontal space the camera button leaves
        // free.
        searchField.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        searchRow.addView(searchField);

        Button btnCamera = ViewFactory.createOutlineButton(this, "📷", new ActivityAction(6, this));
        // Both setters are called because Button's setMinHeight and View's setMinimumHeight set
        // separate minimums, and the larger one wins.
        btnCamera.setMinHeight(ViewFactory.dpToPx(this, 46));
        btnCamera.setMinimumHeight(ViewFactory.dpToPx(this, 46));
        searchRow.addView(btnCamera);
        searchCard.addView(searchRow);
        root.addView(searchCard);

        // The watcher is attached before the initial plate is written at the setText call below,
        // so it also receives that programmatic change.
        searchField.addTextChangedListener(new SearchTextWatcher(this, 4));

        contentContainer = new LinearLayout(this);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setLayoutParams(ViewFactory.createMarginParams(10, 0, this, 43));
        root.addView(contentContainer);

        ViewFactory.INSTANCE.setScreenContent(this, Localizer.tr("Plaka & Ziyaret Geçmişi", "Vehicle Visit History"), root);

        // İlk açılışta gelen plaka varsa otomatik ara
        String initialPlate = getIntent().getStringExtra("extra_plate");
        // getStringExtra returns null when the extra is missing; mapping it to an empty string
        // lets the blank check cover both the missing and the whitespace-only case.
        if (initialPlate == null) initialPlate = "";
        if (!StringsKt.isBlank(initialPlate)) {
            // The field shows the normalized form, while the lookup on the next line receives the
            // extra as passed in.
            searchField.setText(PlateUtils.normalize(initialPlate));
            showHistoryForPlate(initialPlate);
        } else {
            showFrequentVehicles();
        }
    }

    public final void showFrequentVehicles() {
        // Clears earlier results, so repeated calls never stack cards.
        contentContainer.removeAllViews();
        ArrayList<VehicleHistorySummary> list = database.listFrequentVehicles(25);

        LinearLayout freqCard = ViewFactory.createCardLayout(this);
        freqCard.addView(ViewFactory.createTextView(this,
                Localizer.tr("EN SIK GELEN ARAÇLAR (MÜŞTERİ PORTFÖYÜ)", "MOST FREQUENT VEHICLES"),
                13f, ViewFactory.COLOR_MUTED_TEXT, true));

        // An empty result still shows the header card, with a single placeholder line instead of
        // rows.
        if (list.isEmpty()) {
            freqCard.addView(ViewFactory.createTextView(this,
                    Localizer.tr("Henüz kayıtlı araç geçmişi bulunmuyor.", "No vehicle history records yet."),
                    13.5f, ViewFactory.COLOR_MUTED_TEXT, false),
                    ViewFactory.createMarginParams(8, 0, this, 43));
        } else {
            for (VehicleHistorySummary item : list) {
                LinearLayout row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setBackground(ViewFactory.createRoundedDrawable(Color.rgb(248, 250, 252), 8, this, ViewFactory.COLOR_BORDER));
                row.setPadding(ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 8));
                row.setOnClickListener(new ItemClickListener(this, item, 11));

                row.addView(ViewFactory.createPlateBadge(this, item.vehicle.plateNorm));

                LinearLayout infoCol = new LinearLayout(this);
                infoCol.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                llp.leftMargin = ViewFactory.dpToPx(this, 8);
                infoCol.setLayoutParams(llp);

                String brand = item.vehicle.brandModel;
                // Only a zero-length brandModel falls back, to the customer's name or to "Unknown"
                // when there is no customer. A whitespace-only value is shown as is.
                if (brand.length() == 0) {
                    brand = item.customer != null ? item.customer.name : Localizer.tr("Bilinmiyor", "Unknown");
                }
                infoCol.addView(ViewFactory.createTextView(this, brand, 13.5f, ViewFactory.COLOR_TEXT, true));
                
                // Both language variants are built before Localizer.tr picks one. The visit count
                // comes first in each, e.g. 3 visits gives "3 visits • Total " followed by the
                // formatted kuruş amount.
                String summary = Localizer.tr(
                        item.totalVisits + " ziyaret • Toplam " + CurrencyFormat.format(item.totalSpentKurus),
                        item.totalVisits + " visits • Total " + CurrencyFormat.format(item.totalSpentKurus));
                infoCol.addView(ViewFactory.createTextView(this, summary, 11.5f, ViewFactory.COLOR_MUTED_TEXT, false));
                row.addView(infoCol);

                TextView chev = new TextView(this);
                chev.setText("›");
                chev.setTextSize(22f);
                chev.setTextColor(ViewFactory.COLOR_MUTED_TEXT);
                row.addView(chev);

                // Each row is added with its own margin params, so rows are spaced apart inside
                // the card.
                freqCard.addView(row, ViewFactory.createMarginParams(6, 0, this, 43));
            }
        }
        contentContainer.addView(freqCard);
    }

    public final void showHistoryForPlate(String plate) {
        // Clears the container first, so a search for another plate replaces the earlier result
        // rather than adding to it.
        contentContainer.removeAllViews();
        VehicleHistorySummary history = database.getVehicleHistory(plate);

        // A null result means the repository found nothing for this plate. Only the not-found card
        // is shown, and the method returns before any summary or timeline is built.
        if (history == null) {
            LinearLayout emptyCard = ViewFactory.createCardLayout(this);
            emptyCard.addView(ViewFactory.createTextView(this,
                    Localizer.tr("Bu plakaya ait kayıtlı araç veya ziyaret bulunamadı: " + plate,
                            "No history found for plate: " + plate),
                    13.5f, ViewFactory.COLOR_MUTED_TEXT, false));
            contentContainer.addView(emptyCard);
            return;
        }

        // --- Özet Kart ---
        LinearLayout profCard = ViewFactory.createCardLayout(this);
        
        // Başlık satırı (Plaka rozeti + Marka/Model)
        LinearLayout headerRow = new LinearLayout(this);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setGravity(Gravity.CENTER_VERTICAL);

        headerRow.addView(ViewFactory.createPlateBadge(this, history.vehicle.plateNorm));

        // Boş olmayan marka/model ve renk bilgilerini birleştir
        ArrayList<String> modelParts = new ArrayList<>();
        // Blank parts are dropped before joining. Brand "Fiat Egea" with an empty colour gives
        // "Fiat Egea", both present gives "Fiat Egea • White", and both blank gives an empty
        // string, so no model label is added.
        for (String part : Arrays.asList(history.vehicle.brandModel, history.vehicle.color)) {
            if (!StringsKt.isBlank(part)) {
                modelParts.add(part);
            }
        }
        // A limit of -1 means no truncation, so "..." is never appended; a null transform uses
        // each string unchanged.
        String modelColor = CollectionsKt.joinToString(modelParts, " • ", "", "", -1, "...", null);
        if (modelColor.length() > 0) {
            TextView modelTv = ViewFactory.createTextView(this, modelColor, 14f, ViewFactory.COLOR_TEXT, true);
            LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            mlp.leftMargin = ViewFactory.dpToPx(this, 10);
            modelTv.setLayoutParams(mlp);
            headerRow.addView(modelTv);
        }
        profCard.addView(headerRow);

        // Müşteri detayları
        if (history.customer != null) {
            final Customer c = history.customer;
            LinearLayout custRow = new LinearLayout(this);
            custRow.setOrientation(LinearLayout.HORIZONTAL);
            custRow.setGravity(Gravity.CENTER_VERTICAL);
            custRow.setPadding(0, ViewFactory.dpToPx(this, 6), 0, 0);
            custRow.addView(ViewFactory.createTextView(this, "👤 " + c.name, 13.5f, ViewFactory.COLOR_TEXT, false));
            
            String phone = c.phone;
            // The call action appears only for a non-empty phone number. Tapping it is handled by
            // ItemClickListener with the customer.
            if (phone.length() > 0) {
                TextView callBtn = new TextView(this);
                callBtn.setText("📞 " + phone);
                callBtn.setTextSize(13f);
                callBtn.setTextColor(ViewFactory.COLOR_PRIMARY);
                callBtn.setPadding(ViewFactory.dpToPx(this, 12), 0, 0, 0);
                callBtn.setOnClickListener(new ItemClickListener(this, c, 12));
                custRow.addView(callBtn);
            }
            profCard.addView(custRow);
        }

        // --- Sayısal İstatistikler Satırı ---
        LinearLayout statsRow = new LinearLayout(this);
        statsRow.setOrientation(LinearLayout.HORIZONTAL);
        statsRow.setPadding(0, ViewFactory.dpToPx(this, 10), 0, 0);

        // The " kez" suffix is appended in both languages, so the English screen shows it too.
        LinearLayout c1 = createStatCard(ViewFactory.COLOR_NAVY, Localizer.tr("Toplam Ziyaret", "Visits"), history.totalVisits + " kez");
        LinearLayout c2 = createStatCard(ViewFactory.COLOR_PRIMARY, Localizer.tr("Toplam Harcama", "Total Spent"), CurrencyFormat.format(history.totalSpentKurus));
        LinearLayout c3 = createStatCard(ViewFactory.COLOR_INFO, Localizer.tr("Ortalama Kalış", "Avg Stay"), DateRanges.formatDuration(history.averageStayMinutes));

        // All three cells have width 0 and weight 1, so they split the row equally. Only the first
        // two get a 4dp right margin, which puts gaps between cells and none after the last one.
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        p1.rightMargin = ViewFactory.dpToPx(this, 4);
        statsRow.addView(c1, p1);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        p2.rightMargin = ViewFactory.dpToPx(this, 4);
        statsRow.addView(c2, p2);
        LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        statsRow.addView(c3, p3);

        profCard.addView(statsRow);
        contentContainer.addView(profCard);

        // --- Ziyaret Zaman Çizelgesi (Timeline) ---
        LinearLayout timelineCard = ViewFactory.createCardLayout(this);
        timelineCard.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
        timelineCard.addView(ViewFactory.createTextView(this,
                Localizer.tr("GİRİŞ - ÇIKIŞ ZAMAN ÇİZELGESİ (" + history.totalVisits + " Kayıt)", "VISIT TIMELINE (" + history.totalVisits + ")"),
                12.5f, ViewFactory.COLOR_MUTED_TEXT, true));

        // Rows appear in the order of history.history; no sorting happens here.
        for (ParkingRecord r : history.history) {
            LinearLayout entryRow = new LinearLayout(this);
            entryRow.setOrientation(LinearLayout.VERTICAL);
            entryRow.setBackground(ViewFactory.createRoundedDrawable(Color.rgb(248, 250, 252), 8, this, ViewFactory.COLOR_BORDER));
            entryRow.setPadding(ViewFactory.dpToPx(this, 10), ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 10), ViewFactory.dpToPx(this, 8));
            entryRow.setOnClickListener(new ItemClickListener(this, r, 13));

            // Üst satır: Tarih ve durum rozeti
            LinearLayout erTop = new LinearLayout(this);
            erTop.setOrientation(LinearLayout.HORIZONTAL);
            erTop.setGravity(Gravity.CENTER_VERTICAL);

            // "YIKAMA" maps to the car icon, "OTOPARK" to the parking icon, and any other mode to
            // the lightning icon.
            String modeIcon = r.mode.equals("YIKAMA") ? "🚗" : (r.mode.equals("OTOPARK") ? "🅿️" : "⚡");
            // Locale.US keeps the digits ASCII whatever the device locale is; the date itself uses
            // the device's default time zone.
            String dateStr = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date(r.entryTime));
            TextView dateLabel = ViewFactory.createTextView(this, modeIcon + " #" + r.id + " • " + dateStr, 13.5f, ViewFactory.COLOR_NAVY, true);
            dateLabel.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            erTop.addView(dateLabel);

            // For "OTOPARK" records, the status codes CIKTI, IPTAL and ICERIDE get localized
            // labels, and any other status code is shown raw. All other modes take their label
            // from OrderStatus.getStatusLabel.
            String statusLbl = r.mode.equals("OTOPARK") ? (r.status.equals("CIKTI") ? Localizer.tr("Çıkış Yaptı", "Checked Out") : (r.status.equals("IPTAL") ? Localizer.tr("İptal Edildi", "Cancelled") : (r.status.equals("ICERIDE") ? Localizer.tr("İçeride (Park Halinde)", "Parked Inside") : r.status))) : OrderStatus.getStatusLabel(r.status);
            // For parking records, ICERIDE is coloured as info, IPTAL as danger, and everything
            // else, including CIKTI, as muted. Other modes use the int that
            // OrderStatus.toStatusCode returns as the chip colour.
            int statusCol = r.mode.equals("OTOPARK") ? (r.status.equals("ICERIDE") ? ViewFactory.COLOR_INFO : (r.status.equals("IPTAL") ? ViewFactory.COLOR_DANGER : ViewFactory.COLOR_MUTED_TEXT)) : OrderStatus.toStatusCode(r.status);
            erTop.addView(ViewFactory.createChip(this, statusLbl, statusCol));
            entryRow.addView(erTop);

            // Orta satır: Süre ve Saatler
            String entryTimeStr = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(r.entryTime));
            // An exitTime of 0 or less is treated as no exit yet, and the localized "Inside" text
            // is shown instead of a time.
            String exitTimeStr = r.exitTime > 0 ? new SimpleDateFormat("HH:mm", Locale.US).format(new Date(r.exitTime)) : Localizer.tr("İçeride", "Inside");
            // A finished stay uses exit minus entry. Otherwise the stay runs to the current clock.
            // Entry 10:00 and exit 11:30 give 5,400,000 ms / 60000 = 90 minutes. Integer division
            // drops partial minutes, so 89.9 minutes shows as 89.
            long stayMin = (r.exitTime > r.entryTime) ? (r.exitTime - r.entryTime) / 60000L : (System.currentTimeMillis() - r.entryTime) / 60000L;
            String stayStr = DateRanges.formatDuration(stayMin);
            TextView timingsLblTv = ViewFactory.createTextView(this, 
                    Localizer.tr("Giriş: " + entryTimeStr + "  •  Çıkış: " + exitTimeStr + "  (" + stayStr + ")",
                            "Entry: " + entryTimeStr + " • Exit: " + exitTimeStr + " (" + stayStr + ")"),
                    12.5f, ViewFactory.COLOR_MUTED_TEXT, false);
            entryRow.addView(timingsLblTv, ViewFactory.createMarginParams(4, 0, this, 43));

            // Hizmet / İşlem satırı
            ArrayList servicesList = database.listServices(r.id);
            if (!servicesList.isEmpty()) {
                // Each service element goes through the DebtResultMapper(3) transform before being
                // joined with ", ".
                TextView svcTv = ViewFactory.createTextView(this, "🧼 " + CollectionsKt.joinToString(servicesList, ", ", "", "", -1, "...", new DebtResultMapper(3)), 12f, ViewFactory.COLOR_TEXT, false);
                entryRow.addView(svcTv, ViewFactory.createMarginParams(4, 0, this, 43));
            }

            // Alt satır: Ödeme Özeti
            LinearLayout subRow = new LinearLayout(this);
            subRow.setOrientation(LinearLayout.HORIZONTAL);
            subRow.setGravity(Gravity.CENTER_VERTICAL);
            subRow.setPadding(0, ViewFactory.dpToPx(this, 4), 0, 0);

            final long paidKurus = r.paidKurus;
            // A positive amount shows the formatted sum with the payment type in parentheses. Zero
            // or less shows the localized "No Payment" text in muted colour.
            String payDisplay = paidKurus > 0 ? (CurrencyFormat.format(paidKurus) + " (" + r.paymentType + ")") : Localizer.tr("Ödeme Alınmadı", "No Payment");
            TextView payDisplayTv = ViewFactory.createTextView(this, payDisplay, 13f, paidKurus > 0 ? ViewFactory.COLOR_PRIMARY : ViewFactory.COLOR_MUTED_TEXT, true);
            payDisplayTv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            subRow.addView(payDisplayTv);

            // Kaç fotoğraf var?
            ArrayList<RecordPhoto> photos = database.listPhotos(r.id, null);
            int photoCount = 0;
            for (RecordPhoto p : photos) {
                if (!p.skipped && !StringsKt.isBlank(p.file)) {
                    photoCount++;
                }
            }
            if (photoCount > 0) {
                TextView fotoLbl = ViewFactory.createTextView(this, "📷 " + photoCount + " Foto", 11.5f, ViewFactory.COLOR_MUTED_TEXT, false);
                subRow.addView(fotoLbl);
            }
            entryRow.addView(subRow);

            timelineCard.addView(entryRow, ViewFactory.createMarginParams(8, 0, this, 43));
        }

        contentContainer.addView(timelineCard);
    }

    /**
     * Builds one summary cell: a small muted title above a bold value in the given colour, centred
     * on a borderless rounded background. The caller supplies the layout params that set its
     * width.
     */
    public final LinearLayout createStatCard(int col, String title, String value) {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setBackground(ViewFactory.createRoundedDrawable(Color.rgb(241, 245, 249), 6, this, null));
        card.setPadding(ViewFactory.dpToPx(this, 4), ViewFactory.dpToPx(this, 6), ViewFactory.dpToPx(this, 4), ViewFactory.dpToPx(this, 6));

        card.addView(ViewFactory.createTextView(this, title, 10.5f, ViewFactory.COLOR_MUTED_TEXT, false));
        
        TextView valTv = ViewFactory.createTextView(this, value, 13f, col, true);
        valTv.setGravity(Gravity.CENTER);
        card.addView(valTv, ViewFactory.createMarginParams(2, 0, this, 43));
        return card;
    }
}
