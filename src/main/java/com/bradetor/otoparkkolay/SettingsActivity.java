/*
 * Builds the settings screen in code as one vertical column of cards and hands it to
 * ViewFactory.setScreenContent at the very end. The column holds a header, operation mode, parking
 * tariff, business info, wash services, printer, backup, legal notice, preferences and help cards.
 * Every value shown is read once from the "ayarlar" SharedPreferences, TariffSettings or
 * ParkingRepository while the views are built, so the labels hold plain text rather than live
 * bindings. Clicks go to small listener objects (SettingsClickHandler, SettingsMenuTask,
 * ModeClickListener, ItemClickListener, SettingToggleListener); each gets this activity plus an
 * integer that tells it which action it serves. The document-open launcher is registered as a
 * field so it exists before the activity starts.
 */
package com.bradetor.otoparkkolay;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.camera.lifecycle.ResultListener;

import androidx.activity.result.contract.ActivityResultContracts;

import kotlin.Triple;

import kotlin.collections.CollectionsKt;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import common.Localizer;

import util.SessionGuard;

import app.receipt.CurrencyFormat;
import receipt.TariffSettings;

import app.parking.ItemClickListener;
import app.parking.ModeClickListener;
import app.parking.ParkingRepository;
import app.parking.ServiceCatalogItem;
import app.parking.SettingToggleListener;
import app.parking.SettingsClickHandler;
import app.parking.SettingsMenuTask;
import app.parking.ViewFactory;

public final class SettingsActivity extends AppCompatActivity {
    public static final int REQUEST_CODE = 0;

    /**
     * Registered at construction because registerForActivityResult must be called before the
     * activity reaches STARTED; registering it later, for example from a click, would throw. The
     * OpenDocument contract makes the system document picker return the chosen document's Uri, or
     * null when cancelled, to the ResultListener built with this activity.
     */
    public final ActivityResultLauncher resultLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(), new ResultListener(17, this));

    /**
     * Converts density-independent pixels to physical pixels by delegating to ViewFactory.dpToPx
     * with this activity as the context; it is shorthand for the padding in the backup and
     * retention sections.
     */
    public final int dp(int value) {
        return ViewFactory.dpToPx(this, value);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When SessionGuard.intercept returns true, onCreate stops here, before any view is built,
        // so setScreenContent is never reached and this activity shows no settings content.
        if (SessionGuard.intercept(this)) {
            return;
        }
        // Root vertical column; each card below is added to it in turn, so the order of the
        // addView calls is the on-screen order from top to bottom.
        LinearLayout linearLayout = ViewFactory.createColumnLayout(this);
        ViewGroup headerCard = ViewFactory.createCardLayout(this);
        LinearLayout linearLayout2 = new LinearLayout(this);
        // Orientation 0 is LinearLayout.HORIZONTAL and gravity 16 is Gravity.CENTER_VERTICAL, so
        // the logo and the text column sit side by side, centred vertically; the same pair of
        // values recurs in every card header row below.
        linearLayout2.setOrientation(0);
        linearLayout2.setGravity(16);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.logo_app);
        // The logo is a fixed 44 x 44 dp square with 12 dp to its right, converted to pixels for
        // the current screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewFactory.dpToPx(this, 44), ViewFactory.dpToPx(this, 44));
        layoutParams.rightMargin = ViewFactory.dpToPx(this, 12);
        imageView.setLayoutParams(layoutParams);
        linearLayout2.addView(imageView);
        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setOrientation(1);
        // Mode 0 in getSharedPreferences is MODE_PRIVATE. The null check only makes the later
        // length() call safe; an empty business name falls back to the fixed app title in the
        // header.
        String string = getSharedPreferences("ayarlar", 0).getString("isletme", "");
        if (string == null) {
            string = "";
        }
        linearLayout3.addView(ViewFactory.createTextView(this, string.length() == 0 ? "Otopark & Yıkama Kolay" : string, 16.0f, ViewFactory.COLOR_TEXT, true));
        String subtitle = Localizer.localize("İşletme Profili ve Sistem Yapılandırması", "Business Profile & Settings");
        int mutedColor = ViewFactory.COLOR_MUTED_TEXT;
        linearLayout3.addView(ViewFactory.createTextView(this, subtitle, 12.0f, mutedColor, false));
        linearLayout2.addView(linearLayout3);
        headerCard.addView(linearLayout2);
        linearLayout.addView(headerCard);
        LinearLayout linearLayout4 = ViewFactory.createCardLayout(this);
        linearLayout4.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
        linearLayout4.addView(ViewFactory.createTextView(this, Localizer.localize("İŞLETME ÇALIŞMA MODU", "OPERATION MODE"), 13.0f, mutedColor, true));
        // The stored mode decides which row is highlighted. A value outside 0..2, for example 5,
        // matches no triple, so all three rows are drawn unselected.
        int currentMode = getSharedPreferences("ayarlar", 0).getInt("calisma_modu", 0);
        // Each Triple holds the stored mode value, a title and a one-line description, and each
        // text is given in a Turkish and an English variant; the list order 0, 1, 2 is the row
        // order on screen.
        List modes = CollectionsKt.listOf(new Triple[]{new Triple(0, Localizer.localize("⚡ Birleşik Mod (Yıkama + Otopark)", "Combined (Wash + Parking)"), Localizer.localize("Hem oto yıkama hem otopark özellikleri aktif", "Both features active")), new Triple(1, Localizer.localize("🚗 Yalnız Yıkama", "Wash Only"), Localizer.localize("Otopark tarifesi ve sayaçları gizlenir", "Parking features hidden")), new Triple(2, Localizer.localize("🅿️ Yalnız Otopark", "Parking Only"), Localizer.localize("Yıkama iş emirleri gizlenir, otopark öne çıkar", "Wash features hidden"))});
        int size = modes.size();
        for (int index = 0; index < size; index++) {
            Triple modeItem = (Triple) modes.get(index);
            int modeValue = ((Number) modeItem.getFirst()).intValue();
            String title = (String) modeItem.getSecond();
            String description = (String) modeItem.getThird();
            LinearLayout linearLayout5 = new LinearLayout(this);
            linearLayout5.setOrientation(1);
            // The selected row gets a light tinted fill with a primary-coloured border and a
            // primary-coloured title; the others get a white fill (-1 is 0xFFFFFFFF) with the
            // ordinary border colour.
            if (currentMode == modeValue) {
                linearLayout5.setBackground(ViewFactory.createRoundedDrawable(Color.rgb(240, 249, 255), 10, this, ViewFactory.COLOR_PRIMARY));
            } else {
                linearLayout5.setBackground(ViewFactory.createRoundedDrawable(-1, 10, this, ViewFactory.COLOR_BORDER));
            }
            linearLayout5.setPadding(ViewFactory.dpToPx(this, 12), ViewFactory.dpToPx(this, 10), ViewFactory.dpToPx(this, 12), ViewFactory.dpToPx(this, 10));
            // Each row's listener captures that row's own modeValue, so a tap on the third row
            // passes 2 no matter which mode is currently stored.
            linearLayout5.setOnClickListener(new ModeClickListener(this, modeValue, 1));
            linearLayout5.addView(ViewFactory.createTextView(this, title, 14.5f, currentMode == modeValue ? ViewFactory.COLOR_PRIMARY : ViewFactory.COLOR_TEXT, true));
            linearLayout5.addView(ViewFactory.createTextView(this, description, 12.0f, ViewFactory.COLOR_MUTED_TEXT, false), ViewFactory.createMarginParams(2, 0, this, 43));
            linearLayout4.addView(linearLayout5, ViewFactory.createMarginParams(8, 0, this, 43));
        }
        linearLayout.addView(linearLayout4);
        LinearLayout linearLayout6 = ViewFactory.createCardLayout(this);
        linearLayout6.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
        LinearLayout linearLayout7 = new LinearLayout(this);
        linearLayout7.setOrientation(0);
        linearLayout7.setGravity(16);
        TextView textViewCreateTextView = ViewFactory.createTextView(this, Localizer.localize("OTOPARK TARİFESİ", "PARKING TARIFF"), 13.0f, mutedColor, true);
        // Width 0 with weight 1 and height -2 (WRAP_CONTENT) makes the title take all leftover
        // width, which pushes the Edit link to the right edge of the row; the other card headers
        // use the same trick.
        textViewCreateTextView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout7.addView(textViewCreateTextView);
        TextView textView = new TextView(this);
        textView.setText("✎ ".concat(Localizer.localize("Düzenle", "Edit")));
        textView.setTextSize(13.0f);
        textView.setTextColor(ViewFactory.COLOR_PRIMARY);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setPadding(ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 4), ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 4));
        textView.setOnClickListener(new SettingsClickHandler(this, 0));
        linearLayout7.addView(textView);
        linearLayout6.addView(linearLayout7);
        // Tariff values are read through TariffSettings rather than straight from preferences. The
        // card therefore shows the same numbers used when fees are computed from TariffSettings.
        int iGraceMinutes = TariffSettings.getFreeMinutes(this);
        // The fee getters' raw values go through CurrencyFormat.format only for display; the
        // minute counts are shown as plain integers.
        String firstHourFee = CurrencyFormat.format(TariffSettings.getFirstHourFee(this));
        int iStepMinutes = TariffSettings.getIntervalMinutes(this);
        String stepFee = CurrencyFormat.format(TariffSettings.getIntervalFee(this));
        String dailyMaxFee = CurrencyFormat.format(TariffSettings.getDailyMaxFee(this));
        // Only the Turkish line is prebuilt here; the English one is concatenated inline. With 15
        // free minutes the English variant reads "• Free grace period: 15 min".
        String graceLine = "• Ücretsiz Giriş Süresi: " + iGraceMinutes + " dakika";
        int textColor = ViewFactory.COLOR_TEXT;
        linearLayout6.addView(ViewFactory.createTextView(this, Localizer.localize(graceLine, "• Free grace period: " + iGraceMinutes + " min"), 13.5f, textColor, false), ViewFactory.createMarginParams(6, 0, this, 43));
        linearLayout6.addView(ViewFactory.createTextView(this, Localizer.localize("• İlk Saat Ücreti: " + firstHourFee, "• First hour fee: " + firstHourFee), 13.5f, textColor, false), ViewFactory.createMarginParams(4, 0, this, 43));
        // With a 30-minute interval the English variant reads "• Every next 30 min: " followed by
        // the formatted interval fee.
        linearLayout6.addView(ViewFactory.createTextView(this, Localizer.localize(new StringBuilder("• Sonraki Her ").append(iStepMinutes).append(" Dk Dilim: ").append(stepFee).toString(), "• Every next " + iStepMinutes + " min: " + stepFee), 13.5f, textColor, false), ViewFactory.createMarginParams(4, 0, this, 43));
        linearLayout6.addView(ViewFactory.createTextView(this, Localizer.localize("• Günlük Tavan Ücret: " + dailyMaxFee, "• Daily max fee: " + dailyMaxFee), 13.5f, textColor, false), ViewFactory.createMarginParams(4, 0, this, 43));
        linearLayout.addView(linearLayout6);
        LinearLayout linearLayout8 = ViewFactory.createCardLayout(this);
        linearLayout8.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
        LinearLayout linearLayout9 = new LinearLayout(this);
        linearLayout9.setOrientation(0);
        linearLayout9.setGravity(16);
        TextView textViewCreateTextView2 = ViewFactory.createTextView(this, Localizer.localize("İŞLETME VE MAKBUZ BİLGİSİ", "BUSINESS INFO"), 13.0f, mutedColor, true);
        textViewCreateTextView2.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout9.addView(textViewCreateTextView2);
        TextView textView2 = new TextView(this);
        textView2.setText("✎ ".concat(Localizer.localize("Düzenle", "Edit")));
        textView2.setTextSize(13.0f);
        textView2.setTextColor(ViewFactory.COLOR_PRIMARY);
        textView2.setTypeface(Typeface.DEFAULT_BOLD);
        textView2.setPadding(ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 4), ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 4));
        textView2.setOnClickListener(new SettingsClickHandler(this, 1));
        linearLayout9.addView(textView2);
        linearLayout8.addView(linearLayout9);
        // The business name, phone and address are read separately, and each empty value gets its
        // own fallback before display. An empty name becomes a localized "Not set"; an empty phone
        // or address becomes "-".
        SharedPreferences sharedPreferences = getSharedPreferences("ayarlar", 0);
        // Reused later as the empty suffix when no printer address is stored.
        String emptySuffix = "";
        String businessName = sharedPreferences.getString("isletme", "");
        if (businessName == null) {
            businessName = "";
        }
        if (businessName.length() == 0) {
            businessName = Localizer.localize("Tanımlanmadı", "Not set");
        }
        String businessPhone = getSharedPreferences("ayarlar", 0).getString("isletme_tel", "");
        if (businessPhone == null) {
            businessPhone = "";
        }
        int phoneLength = businessPhone.length();
        // The address label defaults to "-" and is replaced only by a non-empty stored address.
        // This gives the same result as the phone branch above, reached the other way round.
        String addressText = "-";
        if (phoneLength == 0) {
            businessPhone = "-";
        }
        String businessAddress = getSharedPreferences("ayarlar", 0).getString("isletme_adres", "");
        if (businessAddress == null) {
            businessAddress = "";
        }
        if (businessAddress.length() != 0) {
            addressText = businessAddress;
        }
        linearLayout8.addView(ViewFactory.createTextView(this, Localizer.localize("İşletme Adı: ".concat(businessName), "Business: ".concat(businessName)), 13.5f, textColor, false), ViewFactory.createMarginParams(6, 0, this, 43));
        linearLayout8.addView(ViewFactory.createTextView(this, Localizer.localize("Telefon: ".concat(businessPhone), "Phone: ".concat(businessPhone)), 13.5f, textColor, false), ViewFactory.createMarginParams(4, 0, this, 43));
        linearLayout8.addView(ViewFactory.createTextView(this, Localizer.localize("Adres: ".concat(addressText), "Address: ".concat(addressText)), 13.5f, textColor, false), ViewFactory.createMarginParams(4, 0, this, 43));
        linearLayout.addView(linearLayout8);
        // The mode is read from preferences again rather than reusing currentMode. Both reads take
        // the same key and default during this one build.
        int mode = getSharedPreferences("ayarlar", 0).getInt("calisma_modu", 0);
        // The wash services card is hidden in parking-only mode
        if (mode != 2) {
            LinearLayout linearLayout10 = ViewFactory.createCardLayout(this);
            linearLayout10.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
            LinearLayout linearLayout11 = new LinearLayout(this);
            linearLayout11.setOrientation(0);
            linearLayout11.setGravity(16);
            TextView textViewCreateTextView3 = ViewFactory.createTextView(this, Localizer.localize("YIKAMA HİZMETLERİ VE FİYAT LİSTESİ", "WASH SERVICES & PRICING"), 13.0f, mutedColor, true);
            textViewCreateTextView3.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            linearLayout11.addView(textViewCreateTextView3);
            TextView textView3 = new TextView(this);
            textView3.setText("+ ".concat(Localizer.localize("Hizmet Ekle", "Add Service")));
            textView3.setTextSize(13.0f);
            textView3.setTextColor(ViewFactory.COLOR_PRIMARY);
            textView3.setTypeface(Typeface.DEFAULT_BOLD);
            textView3.setPadding(ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 4), ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 4));
            textView3.setOnClickListener(new SettingsClickHandler(this, 2));
            linearLayout11.addView(textView3);
            linearLayout10.addView(linearLayout11);
            // The catalog is loaded synchronously on the calling thread while the layout is built.
            // An empty list shows a single muted placeholder line instead of rows.
            ArrayList services = ParkingRepository.Companion.getInstance(this).listServiceCatalog();
            if (services.isEmpty()) {
                linearLayout10.addView(ViewFactory.createTextView(this, Localizer.localize("Kayıtlı hizmet bulunamadı.", "No services found."), 13.0f, mutedColor, false), ViewFactory.createMarginParams(6, 0, this, 43));
            } else {
                Iterator it = services.iterator();
                while (it.hasNext()) {
                    ServiceCatalogItem serviceCatalogItem = (ServiceCatalogItem) it.next();
                    LinearLayout linearLayout12 = new LinearLayout(this);
                    linearLayout12.setOrientation(0);
                    linearLayout12.setGravity(16);
                    linearLayout12.setPadding(0, ViewFactory.dpToPx(this, 6), 0, ViewFactory.dpToPx(this, 6));
                    // The whole row is the click target and carries its own catalog item. The
                    // pencil glyph added at the end of the row is plain text with no listener of
                    // its own.
                    linearLayout12.setOnClickListener(new ItemClickListener(this, serviceCatalogItem, 9));
                    LinearLayout linearLayout13 = new LinearLayout(this);
                    linearLayout13.setOrientation(1);
                    // The name and duration column takes the leftover width, so the price and
                    // pencil sit at the right. The duration shows as the item's minutes and a
                    // localized unit, for example "45 minutes".
                    linearLayout13.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                    linearLayout13.addView(ViewFactory.createTextView(this, serviceCatalogItem.name, 13.5f, ViewFactory.COLOR_TEXT, true));
                    linearLayout13.addView(ViewFactory.createTextView(this, serviceCatalogItem.durationMinutes + " " + Localizer.localize("dakika", "minutes"), 11.5f, ViewFactory.COLOR_MUTED_TEXT, false));
                    linearLayout12.addView(linearLayout13);
                    // The price comes from the item's defaultPriceKurus field, formatted through
                    // CurrencyFormat.format.
                    linearLayout12.addView(ViewFactory.createTextView(this, CurrencyFormat.format(serviceCatalogItem.defaultPriceKurus), 14.0f, ViewFactory.COLOR_NAVY, true));
                    TextView textView4 = new TextView(this);
                    textView4.setText("  ✎");
                    textView4.setTextSize(14.0f);
                    textView4.setTextColor(ViewFactory.COLOR_PRIMARY);
                    linearLayout12.addView(textView4);
                    linearLayout10.addView(linearLayout12);
                }
            }
            linearLayout.addView(linearLayout10);
        }
        // The instance is captured here because setScreenContent, called at the very end, is
        // invoked on the instance, while the other ViewFactory helpers are called statically.
        ViewFactory viewFactory14 = ViewFactory.INSTANCE;
        LinearLayout linearLayout14 = ViewFactory.createCardLayout(this);
        linearLayout14.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
        LinearLayout linearLayout15 = new LinearLayout(this);
        linearLayout15.setOrientation(0);
        linearLayout15.setGravity(16);
        TextView textViewCreateTextView4 = ViewFactory.createTextView(this, Localizer.localize("TERMAL BLUETOOTH YAZICI", "THERMAL PRINTER"), 13.0f, mutedColor, true);
        textViewCreateTextView4.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout15.addView(textViewCreateTextView4);
        TextView textView5 = new TextView(this);
        textView5.setText("🔍 ".concat(Localizer.localize("Yazıcı Seç", "Pick Printer")));
        textView5.setTextSize(13.0f);
        textView5.setTextColor(ViewFactory.COLOR_PRIMARY);
        textView5.setTypeface(Typeface.DEFAULT_BOLD);
        textView5.setPadding(ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 4), ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 4));
        textView5.setOnClickListener(new SettingsClickHandler(this, 3));
        linearLayout15.addView(textView5);
        linearLayout14.addView(linearLayout15);
        // An empty printer name becomes a localized "no printer selected" label. The address is
        // added after the name in parentheses only when it is non-empty, for example "🖨️ name
        // (address)".
        String printerName = getSharedPreferences("ayarlar", 0).getString("yazici_ad", "");
        if (printerName == null) {
            printerName = "";
        }
        if (printerName.length() == 0) {
            printerName = Localizer.localize("Eşleşmiş Cihaz Seçilmedi", "No printer selected");
        }
        String printerAddress = getSharedPreferences("ayarlar", 0).getString("yazici_adres", "");
        if (printerAddress == null) {
            printerAddress = "";
        }
        String paperWidth;
        // A stored width of 1 means 80mm; any other value, including the default 0 for a missing
        // key, is shown as 58mm.
        if (getSharedPreferences("ayarlar", 0).getInt("yazici_genislik", 0) == 1) {
            paperWidth = "80mm";
        } else {
            paperWidth = "58mm";
        }
        linearLayout14.addView(ViewFactory.createTextView(this, "🖨️ " + printerName + (printerAddress.length() > 0 ? " (" + printerAddress + ")" : emptySuffix), 13.5f, ViewFactory.COLOR_TEXT, true), ViewFactory.createMarginParams(6, 0, this, 43));
        linearLayout14.addView(ViewFactory.createTextView(this, Localizer.localize("Kağıt Genişliği: ".concat(paperWidth), "Paper Size: ".concat(paperWidth)), 12.5f, mutedColor, false), ViewFactory.createMarginParams(2, 0, this, 43));
        LinearLayout linearLayout16 = new LinearLayout(this);
        linearLayout16.setOrientation(0);
        linearLayout16.setPadding(0, ViewFactory.dpToPx(this, 8), 0, 0);
        TextView textView6 = new TextView(this);
        // The toggle button offers the width that is not current. With 1 stored the card says 80mm
        // and the button says switch to 58mm; with 0 it says 58mm and offers 80mm. This label has
        // no English variant.
        textView6.setText("📏 ".concat(getSharedPreferences("ayarlar", 0).getInt("yazici_genislik", 0) == 1 ? "58mm'ye Geç" : "80mm'ye Geç"));
        textView6.setTextSize(12.0f);
        textView6.setTextColor(ViewFactory.COLOR_NAVY);
        textView6.setBackground(ViewFactory.createRoundedDrawable(-1, 6, this, ViewFactory.COLOR_BORDER));
        textView6.setPadding(ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 6), ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 6));
        textView6.setOnClickListener(new SettingsClickHandler(this, 4));
        // Both action buttons take weight 1 with width 0, so they split the row evenly. The 6 dp
        // right margin on the first one keeps them apart.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2, 1.0f);
        layoutParams2.rightMargin = ViewFactory.dpToPx(this, 6);
        linearLayout16.addView(textView6, layoutParams2);
        TextView textView7 = new TextView(this);
        textView7.setText("⚡ ".concat(Localizer.localize("Test Yazdır", "Test Print")));
        textView7.setTextSize(12.0f);
        textView7.setTextColor(ViewFactory.COLOR_PRIMARY);
        textView7.setTypeface(Typeface.DEFAULT_BOLD);
        textView7.setBackground(ViewFactory.createRoundedDrawable(Color.rgb(240, 249, 255), 6, this, ViewFactory.COLOR_PRIMARY));
        textView7.setPadding(ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 6), ViewFactory.dpToPx(this, 8), ViewFactory.dpToPx(this, 6));
        // The test print listener captures the address as read above, which is the empty string
        // when no printer has been chosen.
        textView7.setOnClickListener(new ItemClickListener(this, printerAddress, 10));
        linearLayout16.addView(textView7, new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout14.addView(linearLayout16);
        linearLayout.addView(linearLayout14);
        LinearLayout linearLayout17 = ViewFactory.createCardLayout(this);
        linearLayout17.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
        linearLayout17.addView(ViewFactory.createTextView(this, Localizer.localize("VERİTABANI VE YEDEKLEME", "DATA & BACKUP"), 13.0f, mutedColor, true));
        linearLayout17.addView(ViewFactory.createTextView(this, Localizer.localize("Kayıtlarınızı, müşteri bilgilerinizi ve kasa hareketlerinizi WhatsApp veya Google Drive'a yedekleyebilirsiniz.", "Backup all records, customers, and cashflow to WhatsApp or Google Drive."), 12.5f, mutedColor, false), ViewFactory.createMarginParams(4, 0, this, 43));
        // The backup and restore buttons share the SettingsMenuTask type and differ only in the
        // integer passed, 1 for the backup button and 2 for the restore button.
        linearLayout17.addView(ViewFactory.createOutlineButton(this, "📥 ".concat(Localizer.localize("Veritabanı Yedeği Al ve Paylaş", "Backup Database & Share")), new SettingsMenuTask(this, 1)), ViewFactory.createMarginParams(8, 0, this, 43));
        linearLayout17.addView(ViewFactory.createOutlineButton(this, "📤 ".concat(Localizer.localize("Yedekten Geri Yükle", "Restore from Backup")), new SettingsMenuTask(this, 2)), ViewFactory.createMarginParams(8, 0, this, 43));
        TextView textViewCreateTextView5 = ViewFactory.createTextView(this, Localizer.localize("Yedek yalnızca kayıtları içerir; fotoğraflar yedeğe girmez. Yeni telefona geçerken yedeği paylaşıp o telefonda \"Yedekten Geri Yükle\" ile seçin.", "A backup contains records only; photos are not included. When moving to a new phone, share the backup and pick it with \"Restore from Backup\" there."), 12.0f, mutedColor, false);
        // Uses the dp helper for the 6 dp top gap above the note, which gives the same result as
        // calling ViewFactory.dpToPx directly.
        textViewCreateTextView5.setPadding(0, dp(6), 0, 0);
        linearLayout17.addView(textViewCreateTextView5);
        linearLayout.addView(linearLayout17);
        LinearLayout linearLayout18 = ViewFactory.createCardLayout(this);
        linearLayout18.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
        linearLayout18.addView(ViewFactory.createTextView(this, Localizer.localize("KVKK & YASAL AYDINLATMA", "LEGAL NOTICE"), 13.0f, mutedColor, true));
        linearLayout18.addView(ViewFactory.createSimpleTextView(this, Localizer.localize("Bu uygulamada araç plakası ve müşteri telefon numarası kişisel veri (KVKK) kapsamında yalnızca otopark ve yıkama iş takibi amacıyla işlenir. Fotoğraflar teslim anı durum tespitidir ve hukuki garanti içermez. Çıktılar mali fiş ya da fatura niteliğinde değildir.", "Vehicle plates and phone numbers are processed solely for service tracking. Photos represent handover state. Receipts are not tax invoices."), 12.5f, ViewFactory.getColorMutedText()), ViewFactory.createMarginParams(6, 0, this, 43));
        // Consent counts as given only when the stored long is greater than 0. A missing key reads
        // as 0, so a fresh install shows the pending label in the accent colour instead of the
        // success colour.
        boolean consentGiven = getSharedPreferences("ayarlar", 0).getLong("kvkk_onay", 0L) > 0L;
        TextView textView8 = new TextView(this);
        textView8.setText(consentGiven ? "✓ ".concat(Localizer.localize("KVKK Aydınlatması Onaylandı", "Consent Accepted")) : Localizer.localize("Onay Bekliyor", "Pending Consent"));
        textView8.setTextSize(13.0f);
        textView8.setTextColor(consentGiven ? ViewFactory.COLOR_SUCCESS : ViewFactory.COLOR_ACCENT);
        textView8.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout18.addView(textView8, ViewFactory.createMarginParams(8, 0, this, 43));
        linearLayout18.addView(ViewFactory.createOutlineButton(this, "📜 ".concat(Localizer.localize("Aydınlatma & Rıza Metnini Görüntüle", "View Privacy Notice")), new SettingsMenuTask(this, 4)), ViewFactory.createMarginParams(8, 0, this, 43));
        // When the key is missing, retention defaults to 365 days. Zero or a negative value is
        // shown as indefinite, so 0 gives "Indefinite" and 30 gives "30 Days" in English.
        int retentionDays = getSharedPreferences("ayarlar", 0).getInt("kvkk_saklama_gun", 365);
        String retentionText;
        if (retentionDays <= 0) {
            retentionText = Localizer.localize("Süresiz", "Indefinite");
        } else {
            retentionText = Localizer.localize(retentionDays + " Gün", retentionDays + " Days");
        }
        LinearLayout linearLayout19 = new LinearLayout(this);
        linearLayout19.setOrientation(0);
        linearLayout19.setGravity(16);
        TextView textViewCreateTextView6 = ViewFactory.createTextView(this, Localizer.localize("Veri Saklama Süresi: ".concat(retentionText), "Retention: ".concat(retentionText)), 13.5f, ViewFactory.getColorText(), true);
        textViewCreateTextView6.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout19.addView(textViewCreateTextView6);
        TextView textView9 = new TextView(this);
        textView9.setText("✎ ".concat(Localizer.localize("Değiştir", "Change")));
        textView9.setTextSize(13.0f);
        textView9.setTextColor(ViewFactory.COLOR_PRIMARY);
        textView9.setTypeface(Typeface.DEFAULT_BOLD);
        textView9.setPadding(dp(8), dp(4), dp(8), dp(4));
        textView9.setOnClickListener(new SettingsClickHandler(this, 5));
        linearLayout19.addView(textView9);
        linearLayout18.addView(linearLayout19, ViewFactory.createMarginParams(10, 0, this, 43));
        TextView textView10 = new TextView(this);
        textView10.setText("🗑️ ".concat(Localizer.localize("Süresi Dolan Eski Kayıtları Temizle", "Purge Expired Records")));
        textView10.setTextSize(13.0f);
        textView10.setTextColor(ViewFactory.COLOR_DANGER);
        textView10.setTypeface(Typeface.DEFAULT_BOLD);
        textView10.setPadding(0, dp(6), 0, dp(2));
        // The purge action is styled with the danger colour and gets its own handler code, 6. That
        // is separate from code 5, which handles the retention "Change" link above it.
        textView10.setOnClickListener(new SettingsClickHandler(this, 6));
        linearLayout18.addView(textView10, ViewFactory.createMarginParams(6, 0, this, 43));
        linearLayout.addView(linearLayout18);
        LinearLayout linearLayout20 = ViewFactory.createCardLayout(this);
        linearLayout20.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
        linearLayout20.addView(ViewFactory.createTextView(this, Localizer.localize("TERCİHLER & DİL", "PREFERENCES & LANGUAGE"), 13.0f, ViewFactory.getColorMutedText(), true));
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(Localizer.localize("Okuma ve İşlem Sesleri", "Operation Sounds"));
        // The sound and vibration boxes read as checked when their keys are missing, because both
        // getBoolean calls default to true. Each box's listener is told which setting it serves
        // through the integer, 0 for sound and 1 for vibration.
        checkBox.setChecked(getSharedPreferences("ayarlar", 0).getBoolean("ses", true));
        checkBox.setOnCheckedChangeListener(new SettingToggleListener(this, 0));
        linearLayout20.addView(checkBox, ViewFactory.createMarginParams(4, 0, this, 43));
        CheckBox checkBox2 = new CheckBox(this);
        checkBox2.setText(Localizer.localize("Titreşim Geri Bildirimi", "Vibration Feedback"));
        checkBox2.setChecked(getSharedPreferences("ayarlar", 0).getBoolean("titresim", true));
        checkBox2.setOnCheckedChangeListener(new SettingToggleListener(this, 1));
        linearLayout20.addView(checkBox2);
        linearLayout20.addView(ViewFactory.createOutlineButton(this, Localizer.localize("🌐 Dili Değiştir (Türkçe / English)", "🌐 Change Language"), new SettingsMenuTask(this, 5)), ViewFactory.createMarginParams(8, 0, this, 43));
        linearLayout.addView(linearLayout20);
        LinearLayout linearLayout21 = ViewFactory.createCardLayout(this);
        linearLayout21.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
        linearLayout21.addView(ViewFactory.createOutlineButton(this, "❓ ".concat(Localizer.localize("Kullanım Kılavuzu & Yardım", "User Manual & Help")), new SettingsMenuTask(this, 6)));
        linearLayout21.addView(ViewFactory.createOutlineButton(this, "🔄 ".concat(Localizer.localize("Güncellemeleri Denetle", "Check for Updates")), new SettingsMenuTask(this, 7)), ViewFactory.createMarginParams(8, 0, this, 43));
        // The license entry is the only one drawn with createDarkButton instead of an outline
        // button, and its SettingsMenuTask gets the code 0.
        linearLayout21.addView(ViewFactory.createDarkButton(this, "🔑 ".concat(Localizer.localize("Lisans & Aktivasyon", "License & Activation")), new SettingsMenuTask(this, 0)), ViewFactory.createMarginParams(8, 0, this, 43));
        linearLayout.addView(linearLayout21);
        // Nothing built above is visible until this call hands the finished column and the
        // localized screen title to ViewFactory. An early return, such as the session check,
        // leaves the screen without this content.
        viewFactory14.setScreenContent(this, Localizer.localize("Ayarlar", "Settings"), linearLayout);
    }
}
