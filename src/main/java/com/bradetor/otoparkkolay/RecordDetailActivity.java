/*
 * Shows one parking or wash record as a stack of cards: the header, services and total, the
 * checklist with its damage map, entry and exit photos, and the actions. refresh rebuilds all of
 * them from ParkingRepository. Whether controls can edit the record is decided by isActive. Once a
 * record has an exit time or a closed status, the edit, add-service, photo-taking, wash-step,
 * checkout and cancel controls disappear. parkingFee prices parking live for open records and
 * again at checkout and receipt time. Exit photos pass through the photoSide and photoFile fields
 * into onActivityResult, which stores them and calls refresh.
 */
package com.bradetor.otoparkkolay;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

import app.parking.ActionClickListener;
import app.parking.ChecklistClickListener;
import app.parking.Checklist;
import app.parking.ItemClickListener;
import app.parking.DamageMapClickListener;
import app.parking.DeleteMarkerAction;
import app.parking.DeliveryCallback;
import app.parking.OrderStatus;
import app.parking.ParkingDialogs;
import app.parking.ParkingRecord;
import app.parking.ParkingRepository;
import app.parking.ParkingResult;
import app.parking.PhotoCaptureTask;
import app.parking.ReceiptPrinter;
import app.parking.RecordActionCallback;
import app.parking.RecordDetailClickListener;
import app.parking.RecordPhoto;
import app.parking.RecordService;
import app.parking.ViewFactory;
import app.receipt.CurrencyFormat;
import app.receipt.DateRanges;
import app.receipt.ParkingChargeCalculator;
import common.Localizer;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import util.SessionGuard;

/**
 * A record's job card, opened with the long extra "extra_record_id": the record, its services,
 * checklist, damage map and photos, the wash flow, check-out and the receipts (Help sections 4-6).
 */
public final class RecordDetailActivity extends AppCompatActivity {
    public static final int NO_ID = 0;
    public static final int CLASS_INIT = 0;
    public ParkingRepository db;
    /** The side and file of the exit photo being taken (request 3001). */
    public String photoSide;
    public File photoFile;
    public long recordId;
    public LinearLayout content;

    /**
     * Shorthand for Localizer.localize, with the Turkish text first and the English second.
     */
    private static String t(String tr, String en) {
        return Localizer.localize(tr, en);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SessionGuard.intercept(this)) return;
        db = ParkingRepository.Companion.getInstance(this);
        // A missing extra leaves -1. refresh then shows the not-found card if getRecord returns
        // null for that id.
        recordId = getIntent().getLongExtra("extra_record_id", -1L);
        content = ViewFactory.createColumnLayout(this);
        // The screen frame is set once here; refresh only swaps what is inside content.
        ViewFactory.INSTANCE.setScreenContent(this, t("İş / Kayıt Detayı", "Job / Record Detail"), content);
        refresh();
    }

    /** The parking fee up to the given exit, for parking and combined records; null otherwise. */
    public final ParkingResult parkingFee(ParkingRecord record, long exitTime) {
        // Only OTOPARK and BIRLESIK records are charged for parking. A YIKAMA record returns null,
        // which callers treat as no fee.
        if (!SetsKt.setOf("OTOPARK", "BIRLESIK").contains(record.mode)) return null;
        // The plate's subscription flag goes to the calculator. The exit time is chosen by the
        // caller: now for the live view, or the fixed time at checkout.
        return ParkingChargeCalculator.calculate(this, record.entryTime, exitTime, ParkingRepository.hasActiveSubscription(db, record.plateNorm));
    }

    private static boolean isActive(ParkingRecord r) {
        // Open means no exit time yet and a status outside the closed set. ICERIDE with exitTime 0
        // is active; CIKTI or IPTAL is not, even without an exit time.
        return r.exitTime == 0 && !SetsKt.setOf("IPTAL", "TESLIM_EDILDI", "CIKTI").contains(r.status);
    }

    private TextView line(LinearLayout parent, String text, float size, int color, boolean bold) {
        TextView tv = ViewFactory.createTextView(this, text, size, color, bold);
        // Every line is added with a 4-unit top margin via createMarginParams.
        parent.addView(tv, ViewFactory.createMarginParams(4, 0, this, 43));
        return tv;
    }

    private LinearLayout card(String title) {
        LinearLayout card = ViewFactory.createCardLayout(this);
        // Each card is added to content as soon as it is made, so cards appear in the order
        // refresh creates them.
        content.addView(card, ViewFactory.createMarginParams(10, 0, this, 43));
        if (title != null) card.addView(ViewFactory.createTextView(this, title, 13f, ViewFactory.COLOR_MUTED_TEXT, true));
        return card;
    }

    private Button button(LinearLayout parent, Button button, View.OnClickListener listener) {
        // Callers either give the listener to the ViewFactory call and pass null here, or pass
        // null there and the listener here. A null here keeps whatever listener the factory set.
        if (listener != null) button.setOnClickListener(listener);
        parent.addView(button, ViewFactory.createMarginParams(8, 0, this, 43));
        return button;
    }

    public final void refresh() {
        // Everything is rebuilt from the database on each call, so any action that changes the
        // record only needs to call refresh afterwards.
        content.removeAllViews();
        ParkingRecord r = db.getRecord(recordId);
        // A missing record leaves a single card and nothing else.
        if (r == null) {
            line(card(null), t("Kayıt bulunamadı.", "Record not found."), 14f, ViewFactory.COLOR_MUTED_TEXT, false);
            return;
        }
        boolean active = isActive(r);
        boolean parking = r.mode.equals("OTOPARK");
        long now = System.currentTimeMillis();

        // Record: plate, status, mode, times, bay, key hook, customer
        LinearLayout head = card(null);
        LinearLayout top = new LinearLayout(this);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.addView(ViewFactory.createPlateBadge(this, r.plateNorm));
        String label = OrderStatus.getStatusLabel(r.status);
        int color = OrderStatus.toStatusCode(r.status);
        // Parking records replace the generic label for ICERIDE and CIKTI and use their own
        // colours: green when inside, red when cancelled, muted otherwise.
        if (parking) {
            label = r.status.equals("ICERIDE") ? t("İçeride (Park Halinde)", "Parked Inside") : r.status.equals("CIKTI") ? t("Çıkış Yaptı", "Checked Out") : label;
            color = r.status.equals("ICERIDE") ? ViewFactory.COLOR_SUCCESS : r.status.equals("IPTAL") ? ViewFactory.COLOR_DANGER : ViewFactory.COLOR_MUTED_TEXT;
        }
        TextView chip = ViewFactory.createChip(this, label, color);
        LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(-2, -2);
        chipParams.leftMargin = ViewFactory.dpToPx(this, 8);
        top.addView(chip, chipParams);
        head.addView(top);
        String modeText = parking ? "🅿️ " + t("Otopark", "Parking") : r.mode.equals("YIKAMA") ? "🚗 " + t("Yıkama", "Wash") : "⚡ " + t("Birleşik", "Combined");
        line(head, modeText + "  •  #" + r.id + (StringsKt.isBlank(r.brandModel) ? "" : "  •  " + r.brandModel), 13.5f, ViewFactory.COLOR_TEXT, false);
        // Elapsed time runs to the exit if there is one, else to now. For example, 5,400,000 ms
        // since entry gives 90 minutes, which is passed to formatDuration.
        long end = r.exitTime > 0 ? r.exitTime : now;
        line(head, "⏱ " + t("Geçen süre: ", "Elapsed: ") + DateRanges.formatDuration((end - r.entryTime) / 60000L), 15f, ViewFactory.COLOR_NAVY, true);
        line(head, t("Giriş: ", "Entry: ") + DateRanges.formatDateTime(r.entryTime) + (r.exitTime > 0 ? "\n" + t("Çıkış: ", "Exit: ") + DateRanges.formatDateTime(r.exitTime) : ""), 13f, ViewFactory.COLOR_MUTED_TEXT, false);
        line(head, "📍 " + t("Park Yeri: ", "Bay: ") + (StringsKt.isBlank(r.parkingSpot) ? "-" : r.parkingSpot) + "   🔑 " + t("Askı: ", "Key hook: ") + (StringsKt.isBlank(r.keyHanging) ? "-" : r.keyHanging), 13.5f, ViewFactory.COLOR_TEXT, false);
        // The bay and key hook can be edited only while the record is open.
        if (active) button(head, ViewFactory.createOutlineButton(this, "✏️ " + t("Park Yeri & Askı No Düzenle", "Edit Bay & Key Hook"), null), new RecordDetailClickListener(this, r, 2));
        if (r.customerName != null) {
            line(head, "👤 " + r.customerName + (StringsKt.isBlank(r.customerPhone) ? "" : "  •  " + r.customerPhone), 13.5f, ViewFactory.COLOR_TEXT, false);
        }
        if (r.customerPhone != null && !StringsKt.isBlank(r.customerPhone)) {
            button(head, ViewFactory.createOutlineButton(this, "📞 " + t("Müşteriyi Ara", "Call Customer"), null), new RecordDetailClickListener(r, this));
            // The car-ready WhatsApp notice is offered to wash and combined records only. Plain
            // parking records get just the call button.
            if (!parking) button(head, ViewFactory.createOutlineButton(this, "💬 " + t("Araç Hazır Bildir (WhatsApp)", "Notify Car Ready (WhatsApp)"), new RecordActionCallback(this, r, 10)), null);
        }
        if (!StringsKt.isBlank(r.notes)) line(head, "📝 " + r.notes, 13f, ViewFactory.COLOR_MUTED_TEXT, false);

        // Services and the total
        LinearLayout services = card(t("HİZMETLER", "SERVICES"));
        for (RecordService s : db.listServices(r.id)) {
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView name = ViewFactory.createTextView(this, "• " + s.serviceName + "  " + CurrencyFormat.format(s.priceKurus), 14f, ViewFactory.COLOR_TEXT, false);
            row.addView(name, new LinearLayout.LayoutParams(0, -2, 1f));
            // Services can be removed only while the record is open.
            if (active) {
                TextView remove = ViewFactory.createTextView(this, "✕", 18f, ViewFactory.COLOR_DANGER, true);
                remove.setPadding(ViewFactory.dpToPx(this, 12), 0, ViewFactory.dpToPx(this, 4), 0);
                remove.setOnClickListener(new ItemClickListener(this, s, 5));
                row.addView(remove);
            }
            services.addView(row, ViewFactory.createMarginParams(4, 0, this, 43));
        }
        // The fee is priced up to now and shown only while the record is open. For example,
        // services totalKurus of 15000 plus a 5000 fee shows a total of 20000. A closed record's
        // total is totalKurus alone.
        ParkingResult fee = active ? parkingFee(r, now) : null;
        if (fee != null) line(services, "🅿️ " + t("Otopark: ", "Parking: ") + CurrencyFormat.format(fee.feeKurus) + " (" + fee.summary + ")", 14f, ViewFactory.COLOR_TEXT, false);
        line(services, t("Toplam: ", "Total: ") + CurrencyFormat.format(r.totalKurus + (fee != null ? fee.feeKurus : 0L)), 16f, ViewFactory.COLOR_NAVY, true);
        // After closing, a positive paid amount shows the amount with its type. A zero amount with
        // a payment type shows the type alone.
        if (!active && r.paidKurus > 0) line(services, t("Ödenen: ", "Paid: ") + CurrencyFormat.format(r.paidKurus) + " (" + r.paymentType + ")", 13.5f, ViewFactory.COLOR_SUCCESS, false);
        if (!active && r.paymentType.length() > 0 && r.paidKurus == 0) line(services, t("Ödeme: ", "Payment: ") + r.paymentType, 13.5f, ViewFactory.COLOR_MUTED_TEXT, false);
        if (active) button(services, ViewFactory.createOutlineButton(this, "+ " + t("Hizmet Ekle", "Add Service"), null), new RecordDetailClickListener(this, r, 1));

        // Checklist and damage map
        Checklist cl = db.getInspection(r.id);
        LinearLayout check = card(t("KONTROL VE SIVI SEVİYELERİ", "CHECKLIST & FLUIDS"));
        if (cl == null) {
            line(check, t("Kontrol formu henüz doldurulmadı.", "Checklist not filled yet."), 13.5f, ViewFactory.COLOR_MUTED_TEXT, false);
        } else {
            String water = cl.windshieldWater == 1 ? t("Tamamlandı", "Done") : t("Bakılmadı", "Not checked");
            // oilStatus 1 reads OK, 2 reads low, and any other value reads not checked. Windshield
            // water counts as done only at 1.
            String oil = cl.oilStatus == 1 ? t("Normal", "OK") : cl.oilStatus == 2 ? t("Eksik", "Low") : t("Bakılmadı", "Not checked");
            line(check, t("Ön lastik: ", "Front tire: ") + cl.tireFront + "   " + t("Arka lastik: ", "Rear tire: ") + cl.tireRear
                    + "\n" + t("Cam suyu: ", "Windshield water: ") + water + "   " + t("Motor yağı: ", "Engine oil: ") + oil
                    + (StringsKt.isBlank(cl.notes) ? "" : "\n" + cl.notes), 13.5f, ViewFactory.COLOR_TEXT, false);
        }
        if (active) button(check, ViewFactory.createOutlineButton(this, "📋 " + t("Kontrol ve Sıvı Seviyeleri", "Checklist & Fluids"), null), new ChecklistClickListener(this, r, cl));
        // The marker count is the length of the stored JSON array. No checklist, or JSON that
        // fails to parse, leaves it at 0, and the map button still appears.
        int markers = 0;
        try {
            if (cl != null) markers = new JSONArray(cl.hasarNoktalariJson).length();
        } catch (Exception badMap) {
        }
        // The map opens for every record; the flag passed is !active, which is true once the
        // record is closed.
        button(check, ViewFactory.createOutlineButton(this, "🗺️ " + t("Hasar Haritası", "Damage Map") + " (" + markers + ")", null), new DamageMapClickListener(this, r, !active));

        // Photos: entry and exit side by side
        LinearLayout photos = card(t("FOTOĞRAFLAR (GİRİŞ / ÇIKIŞ)", "PHOTOS (ENTRY / EXIT)"));
        LinkedHashMap<String, RecordPhoto> entry = new LinkedHashMap<>(), exit = new LinkedHashMap<>();
        // Photos are split by stage: cikis goes to exit and any other stage to entry, keyed by
        // face. A later photo with the same stage and face replaces the earlier one in the map.
        for (RecordPhoto p : db.listPhotos(r.id, null)) (p.stage.equals("cikis") ? exit : entry).put(p.face, p);
        for (String side : CollectionsKt.listOf("on", "arka", "sol", "sag")) {
            line(photos, ParkingDialogs.getViewLabel(side), 12.5f, ViewFactory.COLOR_TEXT, true);
            LinearLayout row = new LinearLayout(this);
            row.addView(photoTile(entry.get(side), t("Giriş", "Entry"), null), new LinearLayout.LayoutParams(0, ViewFactory.dpToPx(this, 96), 1f));
            LinearLayout.LayoutParams right = new LinearLayout.LayoutParams(0, ViewFactory.dpToPx(this, 96), 1f);
            right.leftMargin = ViewFactory.dpToPx(this, 8);
            // Only the exit tile can be tapped, and only while the record is open. Tapping it
            // starts a PhotoCaptureTask for that side.
            row.addView(photoTile(exit.get(side), t("Çıkış", "Exit"), active ? new ActionClickListener(new PhotoCaptureTask(false, this, r, side), 0) : null), right);
            photos.addView(row, ViewFactory.createMarginParams(4, 0, this, 43));
        }

        // Actions
        LinearLayout actions = card(null);
        if (active) {
            // For wash and combined records the wash steps go BEKLIYOR, then YIKAMADA, then
            // KONTROL, with one button per status. Checkout is offered in every open state.
            if (!parking && r.status.equals("BEKLIYOR")) button(actions, ViewFactory.createPrimaryButton(this, "🚿 " + t("Yıkamaya Al", "Start Washing"), new RecordActionCallback(this, r, 0)), null);
            if (!parking && r.status.equals("YIKAMADA")) button(actions, ViewFactory.createPrimaryButton(this, "🔍 " + t("Kontrole Al", "Inspect"), new RecordActionCallback(this, r, 1)), null);
            if (!parking && r.status.equals("KONTROL")) button(actions, ViewFactory.createPrimaryButton(this, "✓ " + t("Hazır", "Ready"), new RecordActionCallback(this, r, 2)), null);
            button(actions, ViewFactory.createSuccessButton(this, "🏁 " + (parking ? t("ÇIKIŞ YAP VE TAHSİL ET", "EXIT AND COLLECT") : t("Teslim Et & Tahsil Et", "Deliver & Collect")), new RecordActionCallback(this, r, 3)), null);
        }
        // The PDF and thermal receipt buttons stay available after the record is closed.
        button(actions, ViewFactory.createOutlineButton(this, "📄 " + t("PDF Paylaş", "Share PDF"), new RecordActionCallback(this, r, 8)), null);
        button(actions, ViewFactory.createDarkButton(this, "🖨️ " + t("Termal Fiş", "Thermal Receipt"), new RecordActionCallback(this, r, 9)), null);
        if (active) {
            Button cancel = button(actions, ViewFactory.createOutlineButton(this, "✕ " + t("Kaydı İptal Et", "Cancel Record"), new RecordActionCallback(this, r, 4)), null);
            cancel.setTextColor(ViewFactory.COLOR_DANGER);
        }
    }

    private View photoTile(RecordPhoto photo, String stage, View.OnClickListener onTake) {
        LinearLayout tile = new LinearLayout(this);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER);
        tile.setBackground(ViewFactory.createRoundedDrawable(ViewFactory.COLOR_BACKGROUND, 10, this, ViewFactory.COLOR_BORDER));
        // A skipped photo is never loaded. A photo whose file is gone from disk falls through to
        // the text label.
        File file = photo != null && !photo.skipped ? new File(photo.file) : null;
        if (file != null && file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of each dimension, so a 4000×3000 image loads as 1000×750.
            options.inSampleSize = 4;
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
            tile.addView(image, new LinearLayout.LayoutParams(-1, 0, 1f));
        } else {
            // Label priority: Skipped first, then Take when a capture listener is given, else a
            // dash.
            String text = photo != null && photo.skipped ? t("Atlandı", "Skipped") : onTake != null ? "📷 " + t("Çek", "Take") : "—";
            TextView label = ViewFactory.createTextView(this, stage + ": " + text, 12f, ViewFactory.COLOR_MUTED_TEXT, false);
            label.setGravity(Gravity.CENTER);
            tile.addView(label);
        }
        if (onTake != null) tile.setOnClickListener(onTake);
        return tile;
    }

    /** Status change from the wash flow (RecordActionCallback 0, 1, 2 and 5). */
    public final void saveRecordField(ParkingRecord record, String status) {
        new DeleteMarkerAction(this, record, status).invoke();
    }

    /** Deliver and collect: the services plus, for parking and combined records, the parking fee. */
    public final void showCheckoutDialog(ParkingRecord record) {
        // The exit time is fixed once and given to both the fee and DeliveryCallback, so the
        // amount shown matches the time that callback receives.
        long exitTime = System.currentTimeMillis();
        ParkingResult fee = parkingFee(record, exitTime);
        // The amount is services plus fee. A wash record has no fee, so its amount is totalKurus
        // alone.
        long amount = record.totalKurus + (fee != null ? fee.feeKurus : 0L);
        String header = record.plateNorm + "\n" + t("Tahsil edilecek: ", "Amount due: ") + CurrencyFormat.format(amount)
                + (fee != null ? "\n🅿️ " + CurrencyFormat.format(fee.feeKurus) + " (" + fee.summary + ")" : "");
        List<Pair<String, Integer>> options = CollectionsKt.listOf(
                new Pair<>("💵 " + t("Nakit Ödeme", "Cash"), ViewFactory.COLOR_SUCCESS),
                new Pair<>("💳 " + t("Kredi Kartı", "Card"), ViewFactory.COLOR_INFO),
                new Pair<>("🏷️ " + t("İndirimli / Özel Tutar", "Discount / Custom Amount"), ViewFactory.COLOR_ACCENT),
                new Pair<>("📝 " + t("Veresiye / Cari", "Account / Debt"), ViewFactory.COLOR_VIOLET),
                new Pair<>("🎫 " + t("Abone (Ücretsiz)", "Subscriber (Free)"), ViewFactory.COLOR_PRIMARY),
                new Pair<>("🆓 " + t("Ücretsiz Çıkış", "Free Exit"), ViewFactory.COLOR_MUTED_TEXT));
        String title = record.mode.equals("OTOPARK") ? t("Çıkış ve Tahsilat", "Exit & Payment") : t("Teslimat ve Tahsilat", "Delivery & Payment");
        // The six options are passed in this order to showActionButtonsDialog, together with a
        // DeliveryCallback holding the amount and the exit time.
        ParkingDialogs.showActionButtonsDialog(this, title, header, options, new DeliveryCallback(this, record, amount, exitTime));
    }

    private static void write(ByteArrayOutputStream out, byte[]... parts) {
        // Writes each array whole, in argument order.
        for (byte[] part : parts) out.write(part, 0, part.length);
    }

    private static byte[] ascii(String text) {
        // ReceiptPrinter normalizes the text before US-ASCII encoding. Any character still outside
        // ASCII becomes '?', because String.getBytes replaces unmappable characters.
        return ReceiptPrinter.normalizeText(text).getBytes(Charsets.US_ASCII);
    }

    /** The payment receipt: ReceiptPrinter's text and ESC/POS bytes, then the print / WhatsApp / share dialog. */
    public final void printReceipt(ParkingRecord record) {
        // An open record is priced up to now; a closed one uses its stored exit time.
        long exitTime = record.exitTime > 0 ? record.exitTime : System.currentTimeMillis();
        ParkingResult fee = parkingFee(record, exitTime);
        long feeKurus = fee != null ? fee.feeKurus : 0L;
        ArrayList<RecordService> services = db.listServices(record.id);
        String shop = getSharedPreferences("ayarlar", 0).getString("isletme", "");
        String tel = getSharedPreferences("ayarlar", 0).getString("isletme_tel", "");
        // The plain-text version goes to the dialog alongside the bytes.
        String text = ReceiptPrinter.buildReceiptText(false, record, services, feeKurus, shop == null ? "" : shop);
        byte[] sep = ascii("--------------------------------\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Header: printer init, then the shop name centred, double size and bold, falling back to
        // a fixed title when no name is saved, then back to normal size.
        write(out, ReceiptPrinter.ESC_INIT, ReceiptPrinter.ALIGN_CENTER, ReceiptPrinter.SIZE_DOUBLE, ReceiptPrinter.BOLD_ON,
                ascii((shop == null || shop.length() == 0 ? "OTOPARK & YIKAMA" : shop) + "\n"), ReceiptPrinter.SIZE_NORMAL, ReceiptPrinter.BOLD_OFF);
        if (tel != null && !StringsKt.isBlank(tel)) write(out, ascii("Tel: " + tel + "\n"));
        // The duration is clamped at zero, so an exit time before entry prints 0 minutes instead
        // of a negative span.
        write(out, sep, ReceiptPrinter.BOLD_ON, ascii("TESLIMAT VE TAHSILAT FISI\n"), ReceiptPrinter.BOLD_OFF, sep, ReceiptPrinter.ALIGN_LEFT,
                ascii(ReceiptPrinter.formatLine("Fis No:", "#" + record.id)),
                ascii(ReceiptPrinter.formatLine("Plaka:", record.plateNorm)),
                ascii(ReceiptPrinter.formatLine("Giris:", DateRanges.formatDateTime(record.entryTime))),
                ascii(ReceiptPrinter.formatLine("Cikis:", DateRanges.formatDateTime(exitTime))),
                ascii(ReceiptPrinter.formatLine("Sure:", DateRanges.formatDuration(Math.max(0L, exitTime - record.entryTime) / 60000L))), sep);
        if (feeKurus > 0) write(out, ascii(ReceiptPrinter.formatLine("Otopark", CurrencyFormat.format(feeKurus))));
        for (RecordService s : services) write(out, ascii(ReceiptPrinter.formatLine(s.serviceName, CurrencyFormat.format(s.priceKurus))));
        // A closed record prints only totalKurus as the total. An open one adds the live fee, for
        // example 15000 + 5000 = 20000.
        write(out, sep, ReceiptPrinter.BOLD_ON, ascii(ReceiptPrinter.formatLine("TOPLAM:", CurrencyFormat.format(record.totalKurus + (record.exitTime > 0 ? 0L : feeKurus)))), ReceiptPrinter.BOLD_OFF);
        // The paid line prints when there is an amount or a payment type, so a payment type with
        // nothing paid prints with 0.
        if (record.paidKurus > 0 || record.paymentType.length() > 0) {
            write(out, ascii(ReceiptPrinter.formatLine("Odenen (" + record.paymentType + "):", CurrencyFormat.format(record.paidKurus))));
        }
        // The footer's blank lines are written before CUT_PAPER, so they come ahead of the cut.
        write(out, sep, ReceiptPrinter.ALIGN_CENTER, ascii("Bu belge bilgi amaclidir.\nMali deger tasimaz.\n\n\n\n"), ReceiptPrinter.CUT_PAPER);
        ReceiptPrinter.showPrintDialog(this, t("Tahsilat Fişi", "Payment Receipt"), out.toByteArray(), text, record.customerPhone);
    }

    /** The exit photo taken by PhotoCaptureTask: stamped and stored as stage "cikis". */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 3001 with RESULT_OK and a pending side and file is handled. A cancelled
        // capture returns here and leaves photoSide and photoFile as they are.
        if (requestCode != 3001 || resultCode != RESULT_OK || photoSide == null || photoFile == null) return;
        ParkingRecord r = db.getRecord(recordId);
        if (r == null) return;
        // The raw capture is stamped with plate, side and stage into a new file, and that new
        // path, not the raw one, is what gets stored.
        File stamped = ParkingDialogs.createPhotoFile(this, r.id, photoSide, "cikis");
        ParkingDialogs.saveStampedPhoto(photoFile, stamped, r.plateNorm, photoSide, "cikis");
        db.insertPhoto(r.id, photoSide, "cikis", stamped.getAbsolutePath(), false);
        // Cleared so a later result cannot save the same capture again.
        photoSide = null;
        photoFile = null;
        refresh();
    }
}
