/*
 * Runs the vehicle check-in form. onCreate builds cards for the plate, work mode, four side
 * photos, wash services, vehicle and customer details and a damage diagram, then applies the work
 * mode and any plate passed in the launch intent. updatePlateInfo shows warnings and the
 * subscriber badge and fills empty detail fields from the stored vehicle; onActivityResult stamps
 * each returned side photo, and showSidePhoto refreshes that side's tile. startCheckIn asks first
 * when the plate already has an active record and otherwise calls saveCheckIn, which writes the
 * record with its photo, service and damage rows, then builds an ESC/POS entry ticket and offers
 * print, share or detail choices. The view fields, workMode, selectedServices and the per-side
 * maps are shared state, set up in onCreate and onActivityResult and read by saveCheckIn.
 */
package com.bradetor.otoparkkolay;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;


import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import common.Localizer;
import util.SessionGuard;

import app.receipt.FeedbackPlayer;
import app.receipt.CurrencyFormat;

import app.parking.CheckInAction;
import app.parking.CheckInTask;
import app.parking.CheckInTicketAction;
import app.parking.ClickHandler;
import app.parking.Customer;
import app.parking.DamageMarkerView;
import app.parking.LicenseManager;
import app.parking.OrderStatus;
import app.parking.ParkingDialogs;
import app.parking.ParkingRecord;
import app.parking.ParkingRepository;
import app.parking.PhotoCaptureClickListener;
import app.parking.PlateUtils;
import app.parking.ReceiptPrinter;
import app.parking.SearchTextWatcher;
import app.parking.SelectionChangeListener;
import app.parking.ServiceCatalogItem;
import app.parking.Vehicle;
import app.parking.ViewFactory;

/**
 * Every form view is held in a public field that onCreate assigns. Each method checks the field it
 * reads and throws the Kotlin uninitialized-property exception if it is still null, so no method
 * may run before onCreate has finished building the screen.
 */
public final class CheckInActivity extends AppCompatActivity {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Repository instance fetched in onCreate. Every lookup, insert and catalog read in this class
     * goes through it.
     */
    public ParkingRepository db;
    /**
     * Side key of the photo being captured. onActivityResult reads it together with
     * pendingPhotoFile and ignores the result if either is null.
     */
    public String pendingPhotoSide;
    /**
     * Raw camera output for the pending side. It is stamped into a separate new file, and that
     * stamped file, not this one, is what gets stored for the side.
     */
    public File pendingPhotoFile;

    /**
     * Form inputs created in onCreate. saveCheckIn trims each before saving, and updatePlateInfo
     * writes brand, color, name and phone into these only while they are empty.
     */
    public EditText etPlate, etBrandModel, etColor, etCustomerName, etCustomerPhone, etAnahtarAskisi, etParkYeri, etNotes;
    /**
     * The warning line and badge start hidden and are driven by updatePlateInfo. The three tab
     * views exist even when onCreate leaves one out of the row, because updateModeTabs styles all
     * three and throws if any is null.
     */
    public TextView tvOpenRecordWarning, modeWashTab, modeParkTab, modeCombinedTab, tvSubscriberBadge, tvTotalServicePrice;
    /**
     * Holds one of YIKAMA, OTOPARK or BIRLESIK. onCreate replaces this default from the
     * calisma_modu preference. The value decides the status written by saveCheckIn, whether
     * services are saved, and whether updateModeTabs shows the services card.
     */
    public String workMode = "BIRLESIK";
    /**
     * Holds one row per listed catalog service. Its parent view is the services card, which
     * updateModeTabs finds through getParent to hide or show it.
     */
    public LinearLayout servicesContainer;
    /**
     * Starts empty. These are the services counted by updateServiceTotal and attached to the new
     * record by saveCheckIn. Each catalog row's checkbox carries a SelectionChangeListener bound
     * to that row's item.
     */
    public final ArrayList<ServiceCatalogItem> selectedServices = new ArrayList<>();
    /**
     * Tap-to-mark damage diagram. saveCheckIn stores its markers as JSON only when at least one
     * marker exists.
     */
    public DamageMarkerView damageMarkerView;

    /**
     * Fixed order of the four side keys. It sets the left-to-right order of the photo tiles and
     * the order in which saveCheckIn inserts the photo rows of a record.
     */
    public final java.util.List<String> photoSides = CollectionsKt.listOf("on", "arka", "sol", "sag");
    /**
     * Stamped photo file per side key, filled by onActivityResult. A side with no entry is saved
     * as skipped with an empty path.
     */
    public final java.util.LinkedHashMap<String, File> sidePhotoFiles = new java.util.LinkedHashMap<>();
    /**
     * True marks a side as skipped, and a new photo for that side resets it to false. A missing
     * entry compares unequal to true, so it counts as not skipped.
     */
    public final java.util.LinkedHashMap<String, Boolean> skippedSides = new java.util.LinkedHashMap<>();
    /**
     * Tile view per side key, so showSidePhoto can reach the thumbnail and action label of one
     * side.
     */
    public final java.util.LinkedHashMap<String, View> sideTiles = new java.util.LinkedHashMap<>();
    public FrameLayout photoFrame;

    /**
     * Checks for an active record with the same plate before anything is written. Example: plate
     * 34ABC123 is already inside as record #57. A dialog then names #57 and its status label, its
     * confirming action is a CheckInTask built with this plate, and this method returns without
     * saving. When no active record is found, saveCheckIn runs at once.
     */
    public final void startCheckIn(String plate) {
        ParkingRepository dbRef = this.db;
        if (dbRef == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        }
        ParkingRecord openRec = dbRef.findActiveRecordByPlate(plate);
        if (openRec != null) {
            String statusLbl = OrderStatus.getStatusLabel(openRec.status);
            long recId = openRec.id;
            // Ask before opening a second record for a vehicle that is still inside
            ParkingDialogs.showMessageDialogWithDefaults(this, Localizer.localize("Açık Kayıt Uyarısı", "Open Record Warning"),
                    Localizer.localize(new StringBuilder().append(plate)
                            .append(" plakalı araç zaten içeride görünüyor (#").append(recId)
                            .append(" - ").append(statusLbl).append("). Yine de yeni bir kayıt açılsın mı?").toString(),
                            "Vehicle " + plate + " is already inside (#" + recId + " - " + statusLbl + "). Open another record anyway?"),
                    Localizer.localize("Evet, Yeni Kayıt Aç", "Yes, Open New Record"), true, null,
                    new CheckInTask(this, plate, 1), 32);
            return;
        }
        saveCheckIn(plate);
    }

    /**
     * Builds the form card by card, then styles the tabs, installs the screen and applies any
     * prefilled plate. Fields must be assigned before their later use: etPlate before its watcher
     * is added, servicesContainer before updateModeTabs looks up its parent, and
     * tvTotalServicePrice before updateServiceTotal writes to it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the session guard intercepts the launch or the license check fails, onCreate stops
        // here. db and every view field are then left unset.
        if (SessionGuard.intercept(this)) return;
        if (!LicenseManager.requireLicense(this, 4)) return;
        db = ParkingRepository.Companion.getInstance(this);

        // Preferences are opened with mode 0, the private mode. A stored 1 gives YIKAMA and a
        // stored 2 gives OTOPARK. A stored 0, or any other value, gives BIRLESIK.
        SharedPreferences prefs = getSharedPreferences("ayarlar", 0);
        int modeVal = prefs.getInt("calisma_modu", 0);
        workMode = modeVal == 1 ? "YIKAMA" : (modeVal == 2 ? "OTOPARK" : "BIRLESIK");

        LinearLayout scr = ViewFactory.createColumnLayout(this);

        LinearLayout plateCard = ViewFactory.createCardLayout(this);
        plateCard.addView(ViewFactory.createTextView(this, Localizer.localize("ARAÇ PLAKASI", "LICENSE PLATE"), 13f, ViewFactory.COLOR_MUTED_TEXT, true));
        LinearLayout plateRow = new LinearLayout(this);
        // Orientation 0 is horizontal, and gravity 16 centres the children vertically.
        plateRow.setOrientation(0);
        plateRow.setGravity(16);
        plateRow.setPadding(0, ViewFactory.dpToPx(this, 8), 0, ViewFactory.dpToPx(this, 8));
        EditText plateEt = new EditText(this);
        plateEt.setHint("34 ABC 123");
        plateEt.setTextSize(20f);
        plateEt.setTypeface(Typeface.DEFAULT_BOLD);
        plateEt.setSingleLine(true);
        // Width 0 with weight 1 lets the plate field take all the width the scan button leaves
        // free.
        plateEt.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        this.etPlate = plateEt;
        plateRow.addView(plateEt);
        // The scan button and the submit button share the CheckInAction class. They differ only in
        // the second argument: 0 here and 1 on the submit button.
        Button scanBtn = ViewFactory.createOutlineButton(this, Localizer.localize("📷 Oku", "📷 Scan"), new CheckInAction(this, 0));
        scanBtn.setMinHeight(ViewFactory.dpToPx(this, 46));
        scanBtn.setMinimumHeight(ViewFactory.dpToPx(this, 46));
        plateRow.addView(scanBtn);
        plateCard.addView(plateRow);

        FrameLayout photoFrameLayout = new FrameLayout(this);
        photoFrameLayout.setPadding(0, 0, 0, ViewFactory.dpToPx(this, 6));
        this.photoFrame = photoFrameLayout;
        plateCard.addView(photoFrameLayout);

        // Visibility 8 is GONE, so the badge takes no space until updatePlateInfo finds an active
        // subscription for the plate.
        TextView subBadge = new TextView(this);
        subBadge.setText("🎫 " + Localizer.localize("Aktif Otopark Abonesi (Ücretsiz)", "Active Parking Subscriber (Free)"));
        subBadge.setTextSize(13f);
        subBadge.setTextColor(ViewFactory.COLOR_SUCCESS);
        subBadge.setTypeface(Typeface.DEFAULT_BOLD);
        subBadge.setVisibility(8);
        subBadge.setPadding(0, 0, 0, ViewFactory.dpToPx(this, 6));
        this.tvSubscriberBadge = subBadge;
        plateCard.addView(subBadge);

        // One warning line is shared by three messages, and it stays GONE until updatePlateInfo
        // has an open record, a fuzzy correction or a non-standard format to report.
        TextView openWarning = new TextView(this);
        openWarning.setTextSize(13f);
        openWarning.setTextColor(ViewFactory.COLOR_DANGER);
        openWarning.setTypeface(Typeface.DEFAULT_BOLD);
        openWarning.setVisibility(8);
        openWarning.setPadding(0, 0, 0, ViewFactory.dpToPx(this, 6));
        this.tvOpenRecordWarning = openWarning;
        plateCard.addView(openWarning);
        scr.addView(plateCard);

        EditText plateEtRef = this.etPlate;
        if (plateEtRef == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etPlate");
            throw null;
        }
        // The watcher is added only after etPlate exists. The prefill at the end of onCreate calls
        // setText after this line, and setText notifies text watchers, so the watcher also sees
        // prefilled text.
        plateEtRef.addTextChangedListener(new SearchTextWatcher(this, 0));

        LinearLayout modeCard = ViewFactory.createCardLayout(this);
        modeCard.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
        modeCard.addView(ViewFactory.createTextView(this, Localizer.localize("HİZMET / ÇALIŞMA TÜRÜ", "SERVICE / WORK MODE"), 13f, ViewFactory.COLOR_MUTED_TEXT, true));
        
        LinearLayout modeRow = new LinearLayout(this);
        modeRow.setOrientation(0);
        modeRow.setPadding(0, ViewFactory.dpToPx(this, 8), 0, ViewFactory.dpToPx(this, 4));
        
        // All three tabs are built whatever the setting, because updateModeTabs styles each one.
        // Only some of them are added to the row below.
        TextView tabWash = createModeTab(Localizer.localize("🚗 Yıkama", "🚗 Wash"), "YIKAMA");
        this.modeWashTab = tabWash;
        TextView tabPark = createModeTab(Localizer.localize("🅿️ Otopark", "🅿️ Parking"), "OTOPARK");
        this.modeParkTab = tabPark;
        TextView tabCombined = createModeTab(Localizer.localize("⚡ Birleşik", "⚡ Combined"), "BIRLESIK");
        this.modeCombinedTab = tabCombined;
        
        // The setting is read again to choose tabs: 2 drops Wash, 1 drops Parking, and only 0
        // keeps Combined. Example: 1 shows the Wash tab alone and 2 shows Parking alone. A value
        // outside 0 to 2 shows Wash and Parking, while workMode still starts as BIRLESIK.
        int allowedModeVal = getSharedPreferences("ayarlar", 0).getInt("calisma_modu", 0);
        if (allowedModeVal != 2) {
            TextView wTab = this.modeWashTab;
            if (wTab == null) { Intrinsics.throwUninitializedPropertyAccessException("modeWashTab"); throw null; }
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            // Wash and Parking get a 4 dp right gap. Combined, which is last when present, gets
            // none.
            p.rightMargin = ViewFactory.dpToPx(this, 4);
            modeRow.addView(wTab, p);
        }
        if (allowedModeVal != 1) {
            TextView pTab = this.modeParkTab;
            if (pTab == null) { Intrinsics.throwUninitializedPropertyAccessException("modeParkTab"); throw null; }
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            p.rightMargin = ViewFactory.dpToPx(this, 4);
            modeRow.addView(pTab, p);
        }
        if (allowedModeVal == 0) {
            TextView cTab = this.modeCombinedTab;
            if (cTab == null) { Intrinsics.throwUninitializedPropertyAccessException("modeCombinedTab"); throw null; }
            modeRow.addView(cTab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        
        modeCard.addView(modeRow);
        scr.addView(modeCard);

        LinearLayout photoCard = ViewFactory.createCardLayout(this);
        photoCard.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
        
        LinearLayout photoHeader = new LinearLayout(this);
        photoHeader.setOrientation(0);
        photoHeader.setGravity(16);
        TextView h = ViewFactory.createTextView(this, Localizer.localize("4 YÜZ GİRİŞ FOTOĞRAFLARI", "4-SIDE ENTRY PHOTOS"), 13f, ViewFactory.COLOR_MUTED_TEXT, true);
        h.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        photoHeader.addView(h);
        
        TextView skipAll = new TextView(this);
        skipAll.setText(Localizer.localize("Tümünü Atla", "Skip All"));
        skipAll.setTextSize(12.5f);
        skipAll.setTextColor(ViewFactory.COLOR_PRIMARY);
        skipAll.setPadding(ViewFactory.dpToPx(this, 6), ViewFactory.dpToPx(this, 4), ViewFactory.dpToPx(this, 6), ViewFactory.dpToPx(this, 4));
        skipAll.setOnClickListener(new ClickHandler(0, this));
        photoHeader.addView(skipAll);
        photoCard.addView(photoHeader);
        
        LinearLayout grid = new LinearLayout(this);
        grid.setOrientation(0);
        grid.setPadding(0, ViewFactory.dpToPx(this, 10), 0, ViewFactory.dpToPx(this, 4));
        
        // Each tile holds three children in a fixed order: the side label, the thumbnail and the
        // action text. showSidePhoto reads children 1 and 2 by index, so reordering or inserting
        // children here breaks tile updates.
        for (String side : photoSides) {
            LinearLayout tile = new LinearLayout(this);
            tile.setOrientation(1);
            tile.setGravity(17);
            tile.setBackground(ViewFactory.createRoundedDrawable(Color.rgb(248, 250, 252), 10, this, ViewFactory.COLOR_BORDER));
            tile.setPadding(ViewFactory.dpToPx(this, 6), ViewFactory.dpToPx(this, 10), ViewFactory.dpToPx(this, 6), ViewFactory.dpToPx(this, 10));
            
            TextView lbl = new TextView(this);
            lbl.setText(ParkingDialogs.getViewLabel(side));
            lbl.setTextSize(12f);
            lbl.setTypeface(Typeface.DEFAULT_BOLD);
            lbl.setTextColor(ViewFactory.COLOR_TEXT);
            lbl.setGravity(17);
            tile.addView(lbl);
            
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(ViewFactory.dpToPx(this, 48), ViewFactory.dpToPx(this, 48));
            ivParam.topMargin = ViewFactory.dpToPx(this, 6);
            ivParam.bottomMargin = ViewFactory.dpToPx(this, 6);
            iv.setLayoutParams(ivParam);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(Color.rgb(226, 232, 240));
            tile.addView(iv);
            
            TextView body = new TextView(this);
            body.setText("📷 " + Localizer.localize("Çek", "Take"));
            body.setTextSize(11.5f);
            // -1 as an ARGB int is opaque white, which shows against the navy background.
            body.setTextColor(-1);
            body.setBackground(ViewFactory.createRoundedDrawable(ViewFactory.COLOR_NAVY, 6, this, null));
            body.setPadding(ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 4), ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 4));
            // The listener is built with this tile's side key and 0. createModeTab uses the same
            // listener class with a mode value and 1.
            body.setOnClickListener(new PhotoCaptureClickListener(this, side, 0));
            tile.addView(body);
            
            // Kept by side key so later updates can reach this tile without searching the grid.
            sideTiles.put(side, tile);
            
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            // The list has four fixed entries, so this empty check never fires. The comparison
            // that follows gives on, arka and sol a 6 dp right margin and leaves the last tile,
            // sag, flush.
            if (photoSides.isEmpty()) throw new NoSuchElementException("List is empty.");
            if (!side.equals(photoSides.get(CollectionsKt.getLastIndex(photoSides)))) p.rightMargin = ViewFactory.dpToPx(this, 6);
            grid.addView(tile, p);
        }
        
        photoCard.addView(grid);
        scr.addView(photoCard);

        LinearLayout servicesCard = ViewFactory.createCardLayout(this);
        servicesCard.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
        servicesCard.addView(ViewFactory.createTextView(this, Localizer.localize("YIKAMA & DETAY HİZMETLERİ", "WASH & CARE SERVICES"), 13f, ViewFactory.COLOR_MUTED_TEXT, true));
        
        LinearLayout servicesListContainer = new LinearLayout(this);
        servicesListContainer.setOrientation(1);
        servicesListContainer.setPadding(0, ViewFactory.dpToPx(this, 6), 0, ViewFactory.dpToPx(this, 6));
        servicesContainer = servicesListContainer;
        servicesCard.addView(servicesListContainer);
        
        TextView totalTv = new TextView(this);
        totalTv.setText(Localizer.localize("Hizmet Tutarı: 0,00 ₺", "Services Total: 0,00 ₺"));
        totalTv.setTextSize(15f);
        totalTv.setTextColor(ViewFactory.COLOR_PRIMARY);
        totalTv.setTypeface(Typeface.DEFAULT_BOLD);
        // 8388613 is Gravity.END, which aligns the total to the trailing edge.
        totalTv.setGravity(8388613);
        totalTv.setPadding(0, ViewFactory.dpToPx(this, 4), 0, ViewFactory.dpToPx(this, 4));
        this.tvTotalServicePrice = totalTv;
        servicesCard.addView(totalTv);
        
        scr.addView(servicesCard);

        // The container is cleared before it is filled, so a rebuild of the list does not add
        // duplicate rows.
        ViewGroup containerRef = this.servicesContainer;
        if (containerRef == null) {
            Intrinsics.throwUninitializedPropertyAccessException("servicesContainer");
            throw null;
        }
        containerRef.removeAllViews();
        ParkingRepository dbRef = this.db;
        if (dbRef == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        }
        ArrayList<ServiceCatalogItem> catalog = dbRef.listServiceCatalog();
        ArrayList<ServiceCatalogItem> filtered = new ArrayList<>();
        // Only catalog items whose type is yikama or kontrol get a row. Items of any other type
        // cannot be selected on this screen.
        for (ServiceCatalogItem item : catalog) {
            if (SetsKt.setOf("yikama", "kontrol").contains(item.type)) {
                filtered.add(item);
            }
        }
        
        for (ServiceCatalogItem item : filtered) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(0);
            row.setGravity(16);
            row.setPadding(0, ViewFactory.dpToPx(this, 4), 0, ViewFactory.dpToPx(this, 4));
            
            CheckBox cb = new CheckBox(this);
            cb.setOnCheckedChangeListener(new SelectionChangeListener(this, item));
            row.addView(cb);
            
            TextView title = new TextView(this);
            String titleText = item.name;
            // Example: an item with durationMinutes 30 is titled "Name (30 dk)". A duration of 0
            // or less adds no suffix.
            if (item.durationMinutes > 0) {
                titleText += " (" + item.durationMinutes + " dk)";
            }
            title.setText(titleText);
            title.setTextSize(14f);
            title.setTextColor(ViewFactory.COLOR_TEXT);
            title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(title);
            
            TextView price = new TextView(this);
            // The row shows the item's default price, the same value that updateServiceTotal sums
            // and saveCheckIn stores with the service.
            price.setText(CurrencyFormat.format(item.defaultPriceKurus));
            price.setTextSize(14f);
            price.setTextColor(ViewFactory.COLOR_NAVY);
            price.setTypeface(Typeface.DEFAULT_BOLD);
            row.addView(price);
            
            ViewGroup listContainer = this.servicesContainer;
            if (listContainer == null) { Intrinsics.throwUninitializedPropertyAccessException("servicesContainer"); throw null; }
            listContainer.addView(row);
        }
        
        // selectedServices is still empty here, so this call replaces the placeholder text with a
        // zero total formatted by CurrencyFormat.
        updateServiceTotal();

        LinearLayout infoCard = ViewFactory.createCardLayout(this);
        infoCard.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
        infoCard.addView(ViewFactory.createTextView(this, Localizer.localize("ARAÇ & MÜŞTERİ BİLGİLERİ (İSTEĞE BAĞLI)", "VEHICLE & CUSTOMER DETAILS (OPTIONAL)"), 13f, ViewFactory.COLOR_MUTED_TEXT, true));
        
        EditText editBrand = new EditText(this);
        editBrand.setHint(Localizer.localize("Marka / Model (örn. Toyota Corolla)", "Brand / Model"));
        editBrand.setTextSize(15f);
        editBrand.setSingleLine(true);
        this.etBrandModel = editBrand;
        infoCard.addView(editBrand, ViewFactory.createMarginParams(6, 0, this, 43));
        
        EditText editColor = new EditText(this);
        editColor.setHint(Localizer.localize("Araç Rengi (örn. Beyaz)", "Vehicle Color"));
        editColor.setTextSize(15f);
        editColor.setSingleLine(true);
        this.etColor = editColor;
        infoCard.addView(editColor, ViewFactory.createMarginParams(6, 0, this, 43));
        
        EditText editName = new EditText(this);
        editName.setHint(Localizer.localize("Müşteri Adı Soyadı", "Customer Name"));
        editName.setTextSize(15f);
        editName.setSingleLine(true);
        this.etCustomerName = editName;
        infoCard.addView(editName, ViewFactory.createMarginParams(6, 0, this, 43));
        
        EditText editPhone = new EditText(this);
        editPhone.setHint(Localizer.localize("Telefon (örn. 0532 123 4567)", "Phone Number"));
        editPhone.setTextSize(15f);
        // Input type 3 is the phone class, which brings up a phone keypad.
        editPhone.setInputType(3);
        editPhone.setSingleLine(true);
        this.etCustomerPhone = editPhone;
        infoCard.addView(editPhone, ViewFactory.createMarginParams(6, 0, this, 43));
        
        EditText editParkLoc = new EditText(this);
        editParkLoc.setHint(Localizer.localize("📍 Park Yeri / Peron (örn. Peron 1, A-12)", "📍 Parking Bay / Slot"));
        editParkLoc.setTextSize(15f);
        editParkLoc.setSingleLine(true);
        this.etParkYeri = editParkLoc;
        infoCard.addView(editParkLoc, ViewFactory.createMarginParams(6, 0, this, 43));
        
        EditText editKey = new EditText(this);
        editKey.setHint(Localizer.localize("🔑 Anahtar Askı / Dolap No (örn. Askı 4, Dolap 2)", "🔑 Key Hook / Locker No"));
        editKey.setTextSize(15f);
        editKey.setSingleLine(true);
        this.etAnahtarAskisi = editKey;
        infoCard.addView(editKey, ViewFactory.createMarginParams(6, 0, this, 43));
        
        // Unlike the other inputs this one is not single-line, so a note can wrap over several
        // lines.
        EditText editNotes = new EditText(this);
        editNotes.setHint(Localizer.localize("Giriş Notu / Özel İstek", "Check-in Note / Special Request"));
        editNotes.setTextSize(15f);
        this.etNotes = editNotes;
        infoCard.addView(editNotes, ViewFactory.createMarginParams(6, 0, this, 43));
        
        scr.addView(infoCard);

        LinearLayout damageCard = ViewFactory.createCardLayout(this);
        damageCard.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
        damageCard.addView(ViewFactory.createTextView(this, Localizer.localize("ARAÇ HASAR & ÇİZİK HARİTASI", "VEHICLE DAMAGE & DEFECT MAP"), 13f, ViewFactory.COLOR_MUTED_TEXT, true));
        damageCard.addView(ViewFactory.createTextView(this, Localizer.localize("Aracın üzerindeki mevcut çizik veya göçükleri siluete dokunarak işaretleyin:", "Tap on the vehicle diagram to pin pre-existing scratches or dents:"), 12f, ViewFactory.COLOR_MUTED_TEXT, false), ViewFactory.createMarginParams(4, 8, this, 35));
        
        DamageMarkerView directDamageView = new DamageMarkerView(this);
        this.damageMarkerView = directDamageView;
        damageCard.addView(directDamageView);
        scr.addView(damageCard);

        // The submit button uses the same CheckInAction class as the scan button, built with 1.
        View submitBtn = ViewFactory.createPrimaryButton(this, Localizer.localize("✓ GİRİŞİ BAŞLAT VE KAYDET", "✓ START CHECK-IN & SAVE"), new CheckInAction(this, 1));
        submitBtn.setLayoutParams(ViewFactory.createMarginParams(18, 0, this, 43));
        scr.addView(submitBtn);

        // Runs only after the tabs and the services card exist. It highlights the tab matching
        // workMode and hides the services card when the mode is OTOPARK.
        updateModeTabs();
        // Hands the assembled column to ViewFactory together with the localized screen title.
        ViewFactory.INSTANCE.setScreenContent(this, Localizer.localize("Yeni Araç Girişi", "Vehicle Check-In"), scr);

        Intent intent = getIntent();
        // Optional launch extras: a plate to prefill, and a flag saying that the plate came from a
        // fuzzy correction.
        String prefilledPlate = intent.getStringExtra("extra_prefill_plate");
        boolean fuzzy = intent.getBooleanExtra("extra_fuzzy", false);
        // A null or blank extra leaves the plate field empty. Otherwise the plate is normalized
        // and shown, then checked by updatePlateInfo with the flag, so the fuzzy-correction
        // warning can appear.
        if (prefilledPlate != null) {
            if (!StringsKt.isBlank(prefilledPlate)) {
                String normalized = PlateUtils.normalize(prefilledPlate);
                EditText editPlateEt = this.etPlate;
                if (editPlateEt != null) {
                    editPlateEt.setText(normalized);
                    updatePlateInfo(normalized, fuzzy);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("etPlate");
                    throw null;
                }
            }
        }
    }

    /**
     * Builds a bold tab with gravity 17 (centred). Its click listener carries the mode value the
     * tab stands for. The tab has no background until updateModeTabs assigns one.
     */
    public final TextView createModeTab(String title, String value) {
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setTextSize(13.5f);
        tab.setGravity(17);
        tab.setTypeface(Typeface.DEFAULT_BOLD);
        tab.setPadding(ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 12), ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 12));
        tab.setOnClickListener(new PhotoCaptureClickListener(this, value, 1));
        return tab;
    }

    /**
     * Restyles all three tabs from workMode. The matching tab gets a navy rounded background and
     * white text; the others get a white background with a border and normal text. One drawable of
     * each kind is shared by the tabs. Example: with workMode OTOPARK the Parking tab turns navy
     * and the services card is hidden. A workMode matching no tab leaves every tab inactive.
     */
    public final void updateModeTabs() {
        GradientDrawable activeDrawable = ViewFactory.createRoundedDrawable(ViewFactory.COLOR_NAVY, 10, this, null);
        Integer borderColor = ViewFactory.COLOR_BORDER;
        GradientDrawable inactiveDrawable = ViewFactory.createRoundedDrawable(-1, 10, this, borderColor);
        
        View wTab = this.modeWashTab;
        if (wTab != null) {
            wTab.setBackground(Intrinsics.areEqual(this.workMode, "YIKAMA") ? activeDrawable : inactiveDrawable);
            TextView wTv = this.modeWashTab;
            if (wTv == null) { Intrinsics.throwUninitializedPropertyAccessException("modeWashTab"); throw null; }
            wTv.setTextColor(Intrinsics.areEqual(this.workMode, "YIKAMA") ? -1 : ViewFactory.COLOR_TEXT);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("modeWashTab");
            throw null;
        }
        
        View pTab = this.modeParkTab;
        if (pTab != null) {
            pTab.setBackground(Intrinsics.areEqual(this.workMode, "OTOPARK") ? activeDrawable : inactiveDrawable);
            TextView pTv = this.modeParkTab;
            if (pTv == null) { Intrinsics.throwUninitializedPropertyAccessException("modeParkTab"); throw null; }
            pTv.setTextColor(Intrinsics.areEqual(this.workMode, "OTOPARK") ? -1 : ViewFactory.COLOR_TEXT);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("modeParkTab");
            throw null;
        }
        
        View cTab = this.modeCombinedTab;
        if (cTab != null) {
            cTab.setBackground(Intrinsics.areEqual(this.workMode, "BIRLESIK") ? activeDrawable : inactiveDrawable);
            TextView cTv = this.modeCombinedTab;
            if (cTv == null) { Intrinsics.throwUninitializedPropertyAccessException("modeCombinedTab"); throw null; }
            cTv.setTextColor(Intrinsics.areEqual(this.workMode, "BIRLESIK") ? -1 : ViewFactory.COLOR_TEXT);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("modeCombinedTab");
            throw null;
        }
        
        // The services card is hidden in parking-only mode
        ViewGroup container = this.servicesContainer;
        if (container != null) {
            // The services card is found as the container's parent. If there is no parent, or the
            // parent is not a View, the visibility is left as it was. Visibility 8 is GONE and 0
            // is VISIBLE.
            ViewParent parent = container.getParent();
            View card = null;
            if (parent != null) {
                if (parent instanceof View) card = (View) parent;
                if (card != null) {
                    card.setVisibility(Intrinsics.areEqual(this.workMode, "OTOPARK") ? 8 : 0);
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("servicesContainer");
            throw null;
        }
    }

    /**
     * Sums defaultPriceKurus over selectedServices and shows the sum through CurrencyFormat.
     * Example: services at 15000 and 5000 give 20000, and an empty selection gives 0. The label
     * changes only when this method runs, so it must be called after each change to
     * selectedServices.
     */
    public final void updateServiceTotal() {
        long sum = 0;
        for (ServiceCatalogItem s : this.selectedServices) {
            sum += s.defaultPriceKurus;
        }
        TextView tv = this.tvTotalServicePrice;
        if (tv != null) {
            tv.setText(Localizer.localize(
                "Hizmet Tutarı: " + CurrencyFormat.format(sum),
                "Services Total: " + CurrencyFormat.format(sum)
            ));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvTotalServicePrice");
            throw null;
        }
    }

    /**
     * Updates one side's tile. With an existing file it shows the image and a green Done label.
     * Without one, when the side is marked skipped, it clears the image and shows a muted Skipped
     * label. If neither applies, or the tile or its children are not of the expected types,
     * nothing changes.
     */
    public final void showSidePhoto(String side, File file) {
        Object viewObj = this.sideTiles.get(side);
        LinearLayout tile = (viewObj instanceof LinearLayout) ? (LinearLayout) viewObj : null;
        if (tile != null) {
            View view1 = tile.getChildAt(1);
            ImageView iv = (view1 instanceof ImageView) ? (ImageView) view1 : null;
            if (iv != null) {
                View view2 = tile.getChildAt(2);
                TextView body = (view2 instanceof TextView) ? (TextView) view2 : null;
                if (body != null) {
                    if (file != null && file.exists()) {
                        // decodeFile reads the whole image at full resolution and returns null if
                        // it cannot decode the file. A null bitmap leaves the thumbnail empty, but
                        // the label still switches to Done.
                        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                        iv.setImageBitmap(bmp);
                        body.setText("✓ " + Localizer.localize("Tamam", "Done"));
                        body.setBackground(ViewFactory.createRoundedDrawable(ViewFactory.COLOR_SUCCESS, 6, this, null));
                    } else if (Intrinsics.areEqual(skippedSides.get(side), true)) {
                        iv.setImageDrawable(null);
                        body.setText("— " + Localizer.localize("Atlandı", "Skipped"));
                        body.setBackground(ViewFactory.createRoundedDrawable(ViewFactory.COLOR_MUTED_TEXT, 6, this, null));
                    }
                }
            }
        }
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2001 is the side photo capture. pendingPhotoSide holds the side key here,
        // not a plate, and it is written into the file name and the stamp.
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            String sideKey = this.pendingPhotoSide;
            if (sideKey != null) {
                File photo = this.pendingPhotoFile;
                if (photo != null) {
                    EditText etPlateRef = this.etPlate;
                    if (etPlateRef != null) {
                        String normalized = PlateUtils.normalize(etPlateRef.getText().toString());
                        // If the plate field normalizes to an empty string, KAYIT is stamped on
                        // the photo instead.
                        String safePlate = normalized.length() == 0 ? "KAYIT" : normalized;
                        // A new target file is created from the current time, the side key and
                        // giris. The raw pendingPhotoFile is not replaced.
                        File stampedTarget = ParkingDialogs.createPhotoFile(this, System.currentTimeMillis(), sideKey, "giris");
                        
                        ParkingDialogs.saveStampedPhoto(photo, stampedTarget, safePlate, sideKey, "giris");
                        
                        // The file is recorded and the skip flag cleared before the refresh, so
                        // showSidePhoto takes its Done branch. A retake for the same side replaces
                        // the earlier map entry.
                        this.sidePhotoFiles.put(sideKey, stampedTarget);
                        this.skippedSides.put(sideKey, false);
                        this.showSidePhoto(sideKey, stampedTarget);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("etPlate");
                        throw null;
                    }
                }
            }
        }
    }

    /**
     * Refreshes the warning line, subscriber badge and empty detail fields for one plate. Only one
     * warning shows, picked in this order: open record, fuzzy correction, non-standard format. If
     * none applies, the line is hidden. Example: a fuzzy-corrected plate that also has an open
     * record shows only the open-record warning.
     */
    public final void updatePlateInfo(String rawPlate, boolean isFuzzy) {
        String norm = PlateUtils.normalize(rawPlate);
        // A plate that normalizes to empty returns here. The warning, badge and fields then keep
        // whatever the previous call set.
        if (norm.length() == 0) return;
        
        ParkingRepository dbRef = this.db;
        if (dbRef == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        }
        ParkingRecord activeRec = dbRef.findActiveRecordByPlate(norm);
        if (activeRec != null) {
            String statusLbl = OrderStatus.getStatusLabel(activeRec.status);
            long recId = activeRec.id;
            View warningRef = this.tvOpenRecordWarning;
            if (warningRef != null) {
                warningRef.setVisibility(0);
                TextView warningTv = this.tvOpenRecordWarning;
                if (warningTv != null) {
                    warningTv.setText("⚠️ " + Localizer.localize(
                        "Bu plakaya ait açık kayıt var! (#" + recId + " - " + statusLbl + ")",
                        "Open record exists for this plate! (#" + recId + " - " + statusLbl + ")"
                    ));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvOpenRecordWarning");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvOpenRecordWarning");
                throw null;
            }
        } else if (isFuzzy) {
            View warningRef = this.tvOpenRecordWarning;
            if (warningRef != null) {
                warningRef.setVisibility(0);
                TextView warningTv = this.tvOpenRecordWarning;
                if (warningTv != null) {
                    warningTv.setText("⚠️ " + Localizer.localize(
                        "Plaka optik tahminle düzeltildi (" + norm + "). Lütfen harf/rakamları kontrol edin!",
                        "Plate fuzzy corrected (" + norm + "). Please verify characters!"
                    ));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvOpenRecordWarning");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvOpenRecordWarning");
                throw null;
            }
        } else if (!PlateUtils.isValidPlate(norm)) {
            View warningRef = this.tvOpenRecordWarning;
            if (warningRef != null) {
                warningRef.setVisibility(0);
                TextView warningTv = this.tvOpenRecordWarning;
                if (warningTv != null) {
                    warningTv.setText("ℹ️ " + Localizer.localize(
                        "Standart dışı veya yabancı plaka formatı (" + norm + "). Kayıt yapılabilir.",
                        "Non-standard or foreign plate format (" + norm + "). Allowed to proceed."
                    ));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvOpenRecordWarning");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvOpenRecordWarning");
                throw null;
            }
        } else {
            View warningRef = this.tvOpenRecordWarning;
            if (warningRef != null) {
                warningRef.setVisibility(8);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvOpenRecordWarning");
                throw null;
            }
        }
        
        ParkingRepository dbSub = this.db;
        if (dbSub == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        }
        // The badge check runs after the warning choice and does not depend on it. The badge is
        // VISIBLE (0) for an active subscription and GONE (8) otherwise.
        boolean activeSub = ParkingRepository.hasActiveSubscription(dbSub, norm);
        View badgeRef = this.tvSubscriberBadge;
        if (badgeRef != null) {
            badgeRef.setVisibility(activeSub ? 0 : 8);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvSubscriberBadge");
            throw null;
        }
        
        ParkingRepository dbVeh = this.db;
        if (dbVeh == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        }
        // Prefill empty fields from the known vehicle and its customer
        Vehicle veh = dbVeh.getVehicleByPlate(norm);
        // An unknown plate leaves the detail fields untouched.
        if (veh != null) {
            String vehColor = veh.color;
            String vehBrand = veh.brandModel;
            EditText brandRef = this.etBrandModel;
            if (brandRef != null) {
                // Brand and color are copied only into empty fields and only when the stored value
                // is non-empty, so text the user typed is not overwritten.
                if (brandRef.getText().length() == 0 && vehBrand.length() > 0) {
                    TextView brandTv = this.etBrandModel;
                    if (brandTv != null) {
                        brandTv.setText(vehBrand);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("etBrandModel");
                        throw null;
                    }
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("etBrandModel");
                throw null;
            }
            
            EditText colorRef = this.etColor;
            if (colorRef != null) {
                if (colorRef.getText().length() == 0 && vehColor.length() > 0) {
                    TextView colorTv = this.etColor;
                    if (colorTv != null) {
                        colorTv.setText(vehColor);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("etColor");
                        throw null;
                    }
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("etColor");
                throw null;
            }
            
            Long cId = veh.customerId;
            // The customer prefill needs the vehicle to have a customer id. A null id, or no
            // customer for that id, ends the prefill after brand and color.
            if (cId != null) {
                ParkingRepository dbCust = this.db;
                if (dbCust == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("db");
                    throw null;
                }
                Customer cust = dbCust.getCustomer(cId);
                if (cust != null) {
                    EditText nameRef = this.etCustomerName;
                    if (nameRef != null) {
                        // Name and phone are copied whenever the field is empty, without checking
                        // whether the stored value itself is empty.
                        if (nameRef.getText().length() == 0) {
                            TextView nameTv = this.etCustomerName;
                            if (nameTv != null) {
                                nameTv.setText(cust.name);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("etCustomerName");
                                throw null;
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("etCustomerName");
                        throw null;
                    }
                    
                    EditText phoneRef = this.etCustomerPhone;
                    if (phoneRef != null) {
                        if (phoneRef.getText().length() == 0) {
                            TextView phoneTv = this.etCustomerPhone;
                            if (phoneTv != null) {
                                phoneTv.setText(cust.phone);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("etCustomerPhone");
                                throw null;
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("etCustomerPhone");
                        throw null;
                    }
                }
            }
        }
    }

    /**
     * Writes the check-in and then offers the ticket, in this order: read and trim the form, find
     * or create the customer and vehicle, insert the kayit row, insert four photo rows, add
     * services, save damage notes, reload the record and build the ticket. Everything runs in one
     * try whose catch rethrows the throwable unchanged, so a failure stops every later step and
     * reaches the caller.
     */
    public final void saveCheckIn(String plate) {
        try {
            EditText bRef = this.etBrandModel;
            if (bRef == null) { Intrinsics.throwUninitializedPropertyAccessException("etBrandModel"); throw null; }
            String brandVal = StringsKt.trim(bRef.getText().toString()).toString();
            
            EditText colRef = this.etColor;
            if (colRef == null) { Intrinsics.throwUninitializedPropertyAccessException("etColor"); throw null; }
            String colVal = StringsKt.trim(colRef.getText().toString()).toString();
            
            EditText nRef = this.etCustomerName;
            if (nRef == null) { Intrinsics.throwUninitializedPropertyAccessException("etCustomerName"); throw null; }
            String nameVal = StringsKt.trim(nRef.getText().toString()).toString();
            
            EditText phRef = this.etCustomerPhone;
            if (phRef == null) { Intrinsics.throwUninitializedPropertyAccessException("etCustomerPhone"); throw null; }
            String phoneVal = StringsKt.trim(phRef.getText().toString()).toString();
            
            EditText prRef = this.etParkYeri;
            if (prRef == null) { Intrinsics.throwUninitializedPropertyAccessException("etParkYeri"); throw null; }
            String parkVal = StringsKt.trim(prRef.getText().toString()).toString();
            
            EditText keyRef = this.etAnahtarAskisi;
            if (keyRef == null) { Intrinsics.throwUninitializedPropertyAccessException("etAnahtarAskisi"); throw null; }
            String keyVal = StringsKt.trim(keyRef.getText().toString()).toString();
            
            EditText nRef2 = this.etNotes;
            if (nRef2 == null) { Intrinsics.throwUninitializedPropertyAccessException("etNotes"); throw null; }
            String notesVal = StringsKt.trim(nRef2.getText().toString()).toString();
            
            Long finalCustId = null;
            // A customer is found or created only when a name or phone was entered, with an empty
            // string as the third argument. Otherwise the vehicle is linked with a null customer
            // id.
            if (nameVal.length() > 0 || phoneVal.length() > 0) {
                ParkingRepository dbRef = this.db;
                if (dbRef == null) { Intrinsics.throwUninitializedPropertyAccessException("db"); throw null; }
                finalCustId = dbRef.findOrCreateCustomer(nameVal, phoneVal, "");
            }
            
            ParkingRepository dbRef2 = this.db;
            if (dbRef2 == null) { Intrinsics.throwUninitializedPropertyAccessException("db"); throw null; }
            // The vehicle is found or created from the plate as passed in, together with the
            // trimmed brand, the trimmed color and the customer id, which may be null.
            long finalVehId = dbRef2.findOrCreateVehicle(plate, brandVal, colVal, finalCustId);
            
            ParkingRepository dbRef3 = this.db;
            if (dbRef3 == null) { Intrinsics.throwUninitializedPropertyAccessException("db"); throw null; }
            String mode = this.workMode;
            // Entry time is taken once here and stored as giris_zamani. The total and paid amounts
            // start at 0, and the payment type starts empty.
            long currentTimeMillis = System.currentTimeMillis();
            Long zero = 0L;
            // Parking-only records start inside; records with services start waiting
            String status = mode.equals("OTOPARK") ? "ICERIDE" : "BEKLIYOR";
            ContentValues values = new ContentValues();
            values.put("arac_id", Long.valueOf(finalVehId));
            values.put("giris_zamani", Long.valueOf(currentTimeMillis));
            values.put("durum", status);
            values.put("mod", mode);
            values.put("toplam_kurus", zero);
            values.put("odenen_kurus", zero);
            values.put("odeme_turu", "");
            values.put("notlar", StringsKt.trim(notesVal).toString());
            values.put("park_yeri", StringsKt.trim(parkVal).toString());
            values.put("anahtar_askisi", StringsKt.trim(keyVal).toString());
            // insert returns the new row id. The photo, service and damage rows, the toast and the
            // ticket all use it as the record number.
            long insertId = dbRef3.getDatabase().insert("kayit", null, values);
            
            // One photo row per side, in photoSides order, so each record saved here gets four
            // rows. Example: only on and sag were photographed. Those two rows carry their paths,
            // and the arka and sol rows have an empty path with the skip flag set.
            for (String side : this.photoSides) {
                File f = this.sidePhotoFiles.get(side);
                boolean isSkip = Intrinsics.areEqual(this.skippedSides.get(side), true) || f == null;
                
                ParkingRepository dbRef4 = this.db;
                if (dbRef4 == null) { Intrinsics.throwUninitializedPropertyAccessException("db"); throw null; }
                String pathStr = f != null ? f.getAbsolutePath() : "";
                dbRef4.insertPhoto(insertId, side, "giris", pathStr, isSkip);
            }
            
            // Services are saved only when the mode is not OTOPARK at save time. Any services
            // ticked earlier in another mode are then not stored.
            if (!Intrinsics.areEqual(this.workMode, "OTOPARK")) {
                for (ServiceCatalogItem s : this.selectedServices) {
                    long catalogId = s.id;
                    String sName = s.name;
                    long kurus = s.defaultPriceKurus;
                    
                    ParkingRepository dbRef5 = this.db;
                    if (dbRef5 == null) { Intrinsics.throwUninitializedPropertyAccessException("db"); throw null; }
                    ParkingRepository.addService(dbRef5, insertId, catalogId, sName, kurus);
                }
            }
            
            DamageMarkerView dmgRef = this.damageMarkerView;
            if (dmgRef == null) { Intrinsics.throwUninitializedPropertyAccessException("damageMarkerView"); throw null; }
            // Damage notes are written only when the diagram has at least one marker, and the
            // markers are stored as the view's JSON.
            if (!dmgRef.getMarkers().isEmpty()) {
                ParkingRepository dbRef6 = this.db;
                if (dbRef6 == null) { Intrinsics.throwUninitializedPropertyAccessException("db"); throw null; }
                DamageMarkerView finalDmgRef = this.damageMarkerView;
                if (finalDmgRef == null) { Intrinsics.throwUninitializedPropertyAccessException("damageMarkerView"); throw null; }
                dbRef6.saveDamageNotes(insertId, finalDmgRef.toJson());
            }
            
            FeedbackPlayer.playAlert(this);
            Toast.makeText(this, Localizer.localize(
                "Araç girişi başarıyla kaydedildi! (#" + insertId + ")",
                "Vehicle check-in saved! (#" + insertId + ")"
            ), 0).show();
            
            ParkingRepository dbRec = this.db;
            if (dbRec == null) { Intrinsics.throwUninitializedPropertyAccessException("db"); throw null; }
            // The record is read back so the ticket uses stored values, such as the customer name
            // and the normalized plate, rather than the raw form fields.
            ParkingRecord createdRec = dbRec.getRecord(insertId);
            
            // If the record cannot be read back, the ticket is skipped. The record detail screen
            // opens for the new id, and this screen finishes.
            if (createdRec != null) {
                SharedPreferences prefs = getSharedPreferences("ayarlar", 0);
                String biz = prefs.getString("isletme", "");
                // Null preference values become empty strings, so the blank checks below decide
                // which header lines get printed.
                String businessName = biz == null ? "" : biz;
                
                String rawTel = getSharedPreferences("ayarlar", 0).getString("isletme_tel", "");
                String bTel = rawTel == null ? "" : rawTel;
                
                String rawAdr = getSharedPreferences("ayarlar", 0).getString("isletme_adres", "");
                String bAdr = rawAdr == null ? "" : rawAdr;
                
                long cId = createdRec.id;
                String cNot = createdRec.notes;
                String cCustomer = createdRec.customerName;
                String cKeyHook = createdRec.keyHanging;
                String cPoint = createdRec.parkingSpot;
                String cModel = createdRec.brandModel;
                // ESC/POS bytes for the thermal entry ticket
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                
                // Reset, centre, double size and bold for the header. Each ESC/POS style stays in
                // effect until another command changes it, so the order of these writes sets the
                // layout of every later line.
                bos.write(ReceiptPrinter.ESC_INIT);
                bos.write(ReceiptPrinter.ALIGN_CENTER);
                bos.write(ReceiptPrinter.SIZE_DOUBLE);
                bos.write(ReceiptPrinter.BOLD_ON);
                
                // With no business name set, the header falls back to OTOPARK & YIKAMA.
                String headTitle = businessName.length() == 0 ? "OTOPARK & YIKAMA" : businessName;
                // Text goes through normalizeText and then US-ASCII encoding. String.getBytes
                // replaces any character still outside ASCII with '?'.
                byte[] head = (ReceiptPrinter.normalizeText(headTitle) + "\n").getBytes(Charsets.US_ASCII);
                Intrinsics.checkNotNullExpressionValue(head, "getBytes(...)");
                bos.write(head);
                
                bos.write(ReceiptPrinter.SIZE_NORMAL);
                bos.write(ReceiptPrinter.BOLD_OFF);
                
                if (!StringsKt.isBlank(bTel)) {
                    byte[] tel = ("Tel: " + ReceiptPrinter.normalizeText(bTel) + "\n").getBytes(Charsets.US_ASCII);
                    Intrinsics.checkNotNullExpressionValue(tel, "getBytes(...)");
                    bos.write(tel);
                }
                if (!StringsKt.isBlank(bAdr)) {
                    byte[] adr = (ReceiptPrinter.normalizeText(bAdr) + "\n").getBytes(Charsets.US_ASCII);
                    Intrinsics.checkNotNullExpressionValue(adr, "getBytes(...)");
                    bos.write(adr);
                }
                
                // This 32-dash line is encoded once and reused as the separator throughout the
                // ticket.
                byte[] sepText = "--------------------------------\n".getBytes(Charsets.US_ASCII);
                Intrinsics.checkNotNullExpressionValue(sepText, "getBytes(...)");
                bos.write(sepText);
                
                bos.write(ReceiptPrinter.BOLD_ON);
                byte[] ticketLabel = "ARAC GIRIS VE KABUL FISI\n".getBytes(Charsets.US_ASCII);
                Intrinsics.checkNotNullExpressionValue(ticketLabel, "getBytes(...)");
                bos.write(ticketLabel);
                bos.write(ReceiptPrinter.BOLD_OFF);
                bos.write(sepText);
                
                bos.write(ReceiptPrinter.ALIGN_LEFT);
                
                // The formatLine result is written as returned, with no newline added here. The
                // free-text lines such as the header, plate and note append '\n' themselves.
                byte[] idMsg = ReceiptPrinter.formatLine("Fis No:", "#" + cId).getBytes(Charsets.US_ASCII);
                Intrinsics.checkNotNullExpressionValue(idMsg, "getBytes(...)");
                bos.write(idMsg);
                
                long tMs = createdRec.entryTime;
                // Entry time is shown as day.month.year hour:minute in the device's default time
                // zone, formatted with the US locale.
                String dateStr = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(new Date(tMs));
                Intrinsics.checkNotNullExpressionValue(dateStr, "format(...)");
                
                byte[] dateMsg = ReceiptPrinter.formatLine("Tarih/Saat:", dateStr).getBytes(Charsets.US_ASCII);
                Intrinsics.checkNotNullExpressionValue(dateMsg, "getBytes(...)");
                bos.write(dateMsg);
                
                byte[] modeMsg = ReceiptPrinter.formatLine("Hizmet Modu:", createdRec.mode).getBytes(Charsets.US_ASCII);
                Intrinsics.checkNotNullExpressionValue(modeMsg, "getBytes(...)");
                bos.write(modeMsg);
                
                bos.write(sepText);
                // The plate is printed centred, double size and bold. Size and bold are reset
                // right after it, so the model line prints normally.
                bos.write(ReceiptPrinter.ALIGN_CENTER);
                bos.write(ReceiptPrinter.SIZE_DOUBLE);
                bos.write(ReceiptPrinter.BOLD_ON);
                
                byte[] plateMsg = (ReceiptPrinter.normalizeText(createdRec.plateNorm) + "\n").getBytes(Charsets.US_ASCII);
                Intrinsics.checkNotNullExpressionValue(plateMsg, "getBytes(...)");
                bos.write(plateMsg);
                
                bos.write(ReceiptPrinter.SIZE_NORMAL);
                bos.write(ReceiptPrinter.BOLD_OFF);
                
                if (!StringsKt.isBlank(cModel)) {
                    byte[] model = (ReceiptPrinter.normalizeText(cModel) + "\n").getBytes(Charsets.US_ASCII);
                    Intrinsics.checkNotNullExpressionValue(model, "getBytes(...)");
                    bos.write(model);
                }
                
                bos.write(ReceiptPrinter.ALIGN_LEFT);
                bos.write(sepText);
                
                // Each optional line prints only when its value is not blank. The customer name is
                // the only one also checked for null.
                if (!StringsKt.isBlank(cPoint)) {
                    byte[] slotMsg = ReceiptPrinter.formatLine("Park / Peron:", cPoint).getBytes(Charsets.US_ASCII);
                    Intrinsics.checkNotNullExpressionValue(slotMsg, "getBytes(...)");
                    bos.write(slotMsg);
                }
                if (!StringsKt.isBlank(cKeyHook)) {
                    byte[] hookMsg = ReceiptPrinter.formatLine("Anahtar Askisi:", cKeyHook).getBytes(Charsets.US_ASCII);
                    Intrinsics.checkNotNullExpressionValue(hookMsg, "getBytes(...)");
                    bos.write(hookMsg);
                }
                if (cCustomer != null && !StringsKt.isBlank(cCustomer)) {
                    byte[] custMsg = ReceiptPrinter.formatLine("Musteri:", cCustomer).getBytes(Charsets.US_ASCII);
                    Intrinsics.checkNotNullExpressionValue(custMsg, "getBytes(...)");
                    bos.write(custMsg);
                }
                if (!StringsKt.isBlank(cNot)) {
                    byte[] noteMsg = ("Not: " + ReceiptPrinter.normalizeText(cNot) + "\n").getBytes(Charsets.US_ASCII);
                    Intrinsics.checkNotNullExpressionValue(noteMsg, "getBytes(...)");
                    bos.write(noteMsg);
                }
                
                bos.write(sepText);
                bos.write(ReceiptPrinter.ALIGN_CENTER);
                
                byte[] foot1 = "Bu belge bilgi amaclidir.\n".getBytes(Charsets.US_ASCII);
                Intrinsics.checkNotNullExpressionValue(foot1, "getBytes(...)");
                bos.write(foot1);
                
                byte[] foot2 = "Mali deger tasimaz.\n".getBytes(Charsets.US_ASCII);
                Intrinsics.checkNotNullExpressionValue(foot2, "getBytes(...)");
                bos.write(foot2);
                
                byte[] foot3 = "Lutfen aracta degerli esya\n".getBytes(Charsets.US_ASCII);
                Intrinsics.checkNotNullExpressionValue(foot3, "getBytes(...)");
                bos.write(foot3);
                
                byte[] foot4 = "birakmayiniz.\n".getBytes(Charsets.US_ASCII);
                Intrinsics.checkNotNullExpressionValue(foot4, "getBytes(...)");
                bos.write(foot4);
                
                // Four blank lines feed paper out before the cut command.
                byte[] feed = "\n\n\n\n".getBytes(Charsets.US_ASCII);
                Intrinsics.checkNotNullExpressionValue(feed, "getBytes(...)");
                bos.write(feed);
                bos.write(ReceiptPrinter.CUT_PAPER);
                
                // The finished ESC/POS bytes are passed to CheckInTicketAction below, together
                // with the plain-text receipt and the record.
                byte[] ticketBytes = bos.toByteArray();
                Intrinsics.checkNotNullExpressionValue(ticketBytes, "toByteArray(...)");
                
                // A plain-text version of the receipt, built with an empty service list and a zero
                // amount, for the non-printer option.
                String receiptText = ReceiptPrinter.buildReceiptText(true, createdRec, CollectionsKt.emptyList(), 0L, businessName);
                // Three options in this order: thermal print over Bluetooth, send by WhatsApp, and
                // open the record details.
                List<String> choiceList = CollectionsKt.listOf(
                    "🖨️ " + Localizer.localize("Termal Giriş Fişi Yazdır (Bluetooth)", "Print Thermal Entry Ticket"),
                    "💬 " + Localizer.localize("WhatsApp ile Giriş Fişi Gönder", "Send Entry Ticket via WhatsApp"),
                    "📋 " + Localizer.localize("Kayıt Detayına Git", "Go to Record Details")
                );
                
                // The dialog title carries the id read back from the stored record.
                ParkingDialogs.showChoiceDialog(this, Localizer.localize(
                    "Giriş Tamamlandı (#" + cId + ")",
                    "Check-in Done (#" + cId + ")"
                ), choiceList, new CheckInTicketAction(this, ticketBytes, receiptText, createdRec));
            } else {
                Intent fallbackIntent = new Intent(this, RecordDetailActivity.class);
                fallbackIntent.putExtra("extra_record_id", insertId);
                startActivity(fallbackIntent);
                finish();
            }
        } catch (Throwable thrown) {
            // Any throwable, including the checked IOException declared by
            // OutputStream.write(byte[]), leaves through sneakyThrow unchanged. The throw keyword
            // here only satisfies the compiler, since sneakyThrow throws before returning.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no cast happens at runtime and the original
        // throwable propagates. At the call site T is inferred as RuntimeException, so saveCheckIn
        // needs no throws clause.
        throw (T) thrown;
    }
}
