/*
 * Renders a parking and service receipt for one record onto a single 595×842-point PDF page in the
 * app cache. If PDF output fails, it writes the same content as plain text into that file instead,
 * and it shares the file through a chooser. createReceiptPdf drives drawReceipt, or
 * buildReceiptText on failure, and returns the file that sharePdf expects. Both renderers read the
 * business name, phone and address from the "ayarlar" preferences and apply the same total and
 * payment-label defaults, so a change to one should be mirrored in the other.
 */
package app.receipt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.parking.Checklist;
import app.parking.ParkingRecord;
import app.parking.ParkingResult;
import app.parking.RecordService;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import common.Localizer;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Makbuzu PdfDocument ile PDF olarak uretir; FileProvider ve ACTION_SEND ile paylasir.
 */
public abstract class PdfReceipt {

    /**
     * Builds the receipt file for r and returns its path, makbuz_<id>_<plateNorm>.pdf in the
     * cache, so repeated calls for one record overwrite one file. The file holds a PDF on success
     * or the buildReceiptText output if any PDF step threw; the method throws only when that text
     * write also fails.
     */
    public static File createReceiptPdf(Context ctx, ParkingRecord r, ArrayList<RecordService> serviceList, Checklist cl, ParkingResult st) {
        File dir = new File(ctx.getCacheDir(), "paylasim");
        dir.mkdirs();
        // plateNorm goes straight into the name, e.g. id 17 and plate 34ABC123 give
        // makbuz_17_34ABC123.pdf.
        File file = new File(dir, "makbuz_" + r.id + "_" + r.plateNorm + ".pdf");
        PdfDocument pdf = null;
        try {
            pdf = new PdfDocument();
            // One page, number 1, of 595 by 842 points (A4); no further page is started, so the
            // whole layout from drawReceipt has to fit on it.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

            PdfDocument.Page page = pdf.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            // Drawing must happen between startPage and finishPage, since the page canvas is only
            // valid until the page is finished.
            drawReceipt(ctx, canvas, r, serviceList, cl, st);
            pdf.finishPage(page);

            try (FileOutputStream fos = new FileOutputStream(file)) {
                pdf.writeTo(fos);
            }
        } catch (Throwable unused) {
            // PDF uretilemezse ayni dosyaya duz metin makbuz yazilir
            try {
                // Catching Throwable means errors as well as exceptions switch to the text
                // receipt, which overwrites whatever partial PDF bytes the file already holds.
                FilesKt.writeText(file, buildReceiptText(ctx, r, serviceList, cl, st), Charsets.UTF_8);
            } catch (Throwable th) {
                // The rethrow skips the close after the try, so the document is released here
                // before the write failure reaches the caller.
                if (pdf != null) {
                    try {
                        pdf.close();
                    } catch (Throwable ignored) {
                    }
                }
                throw th;
            }
        }
        // Reached after a successful PDF write or a successful text fallback; pdf is null only if
        // the PdfDocument constructor threw, and close errors are ignored so the file is still
        // returned.
        try {
            if (pdf != null) {
                pdf.close();
            }
        } catch (Throwable unused2) {
        }
        return file;
    }

    /**
     * Lays the receipt out top to bottom with a running baseline that grows only when an optional
     * block is drawn, so absent data pulls later blocks up. Text starts at x 40 and rules span 40
     * to 555, giving 40-point margins; the signature lines stay fixed at y 750. r, its plateNorm,
     * brandModel and paymentType, and serviceList must be non-null.
     */
    public static void drawReceipt(Context ctx, Canvas c, ParkingRecord r, ArrayList<RecordService> serviceList, Checklist cl, ParkingResult st) {
        Paint pTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
        pTitle.setColor(Color.rgb(15, 23, 42));
        pTitle.setTextSize(20.0f);
        pTitle.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        Paint pSub = new Paint(Paint.ANTI_ALIAS_FLAG);
        pSub.setColor(Color.rgb(71, 85, 105));
        pSub.setTextSize(11.0f);

        Paint pBold = new Paint(Paint.ANTI_ALIAS_FLAG);
        pBold.setColor(Color.rgb(15, 23, 42));
        pBold.setTextSize(12.0f);
        pBold.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        Paint pText = new Paint(Paint.ANTI_ALIAS_FLAG);
        pText.setColor(Color.rgb(51, 65, 85));
        pText.setTextSize(11.5f);

        Paint pLine = new Paint();
        pLine.setColor(Color.rgb(226, 232, 240));
        pLine.setStrokeWidth(1.0f);

        // Mode 0 is MODE_PRIVATE. Only a null or empty stored name gets the default, so a name
        // made of spaces is drawn as spaces.
        SharedPreferences prefs = ctx.getSharedPreferences("ayarlar", 0);
        String isletme = prefs.getString("isletme", "");
        if (isletme == null) {
            isletme = "";
        }
        if (isletme.length() == 0) {
            isletme = "OTOPARK & YIKAMA KOLAY";
        }
        c.drawText(isletme, 40.0f, 50.0f, pTitle);

        String tel = ctx.getSharedPreferences("ayarlar", 0).getString("isletme_tel", "");
        if (tel == null) {
            tel = "";
        }
        String adr = ctx.getSharedPreferences("ayarlar", 0).getString("isletme_adres", "");
        if (adr == null) {
            adr = "";
        }
        // bos olmayan iletisim bilgileri tek satirda birlestirilir
        ArrayList<String> contactParts = new ArrayList<>();
        // Phone comes before address and blank entries are dropped; the limit of -1 means no
        // truncation, so the "..." marker never appears. Example: phone T with a blank address
        // gives "T", both give "T • A".
        for (String part : CollectionsKt.listOf(tel, adr)) {
            if (!StringsKt.isBlank(part)) {
                contactParts.add(part);
            }
        }
        String subLine = CollectionsKt.joinToString(contactParts, " • ", "", "", -1, "...", null);
        // Without a contact line the subtitle sits at 68; with one it moves to 84 so the two lines
        // don't overlap.
        float y = 68.0f;
        if (subLine.length() > 0) {
            c.drawText(subLine, 40.0f, 68.0f, pSub);
            y = 84.0f;
        }
        c.drawText(Localizer.localize("HİZMET & TESLİMAT BİLGİLENDİRME FORMU", "SERVICE & DELIVERY RECEIPT"), 40.0f, y, pSub);
        // The header rule sits 24 below the subtitle and the first data row 20 below that, e.g.
        // subtitle 84 gives the rule at 108 and the row at 128.
        float y2 = y + 24.0f;
        c.drawLine(40.0f, y2, 555.0f, y2, pLine);

        float y3 = y2 + 20.0f;
        // Two-column rows: labels at x 40 and 320, values at 150 and 415, 18 points apart.
        c.drawText(Localizer.localize("Kayıt No:", "Record No:"), 40.0f, y3, pBold);
        c.drawText("#" + r.id, 150.0f, y3, pText);
        c.drawText(Localizer.localize("Giriş Zamanı:", "Entry Time:"), 320.0f, y3, pBold);
        c.drawText(DateRanges.formatDateTime(r.entryTime), 415.0f, y3, pText);

        float y4 = y3 + 18.0f;
        c.drawText(Localizer.localize("Araç Plakası:", "Plate:"), 40.0f, y4, pBold);
        c.drawText(r.plateNorm, 150.0f, y4, pBold);
        // An exit time of 0 or less prints the current time as the exit, whereas buildReceiptText
        // omits the exit line in that case.
        long exitMillis = r.exitTime > 0 ? r.exitTime : System.currentTimeMillis();
        c.drawText(Localizer.localize("Çıkış Zamanı:", "Exit Time:"), 320.0f, y4, pBold);
        c.drawText(DateRanges.formatDateTime(exitMillis), 415.0f, y4, pText);

        float y5 = y4 + 18.0f;
        // Optional rows advance y5 by 18 only when drawn, so a missing brand moves the customer
        // row into its place.
        if (r.brandModel.length() > 0) {
            c.drawText(Localizer.localize("Marka / Model:", "Brand / Model:"), 40.0f, y5, pBold);
            c.drawText(r.brandModel, 150.0f, y5, pText);
            y5 += 18.0f;
        }
        String custName = r.customerName;
        if (custName != null && custName.length() != 0) {
            c.drawText(Localizer.localize("Müşteri:", "Customer:"), 40.0f, y5, pBold);
            String phone = r.customerPhone;
            // The phone is bracketed only when non-empty: name N with phone P prints "N (P)",
            // without phone just "N".
            String custInfo = custName + (phone != null && phone.length() != 0 ? " (" + phone + ")" : "");
            c.drawText(custInfo, 150.0f, y5, pText);
            y5 += 18.0f;
        }

        // From here y7 carries the baseline between sections; each section that draws ends with a
        // rule and sets y7 to 20 below it.
        float y6 = y5 + 10.0f;
        c.drawLine(40.0f, y6, 555.0f, y6, pLine);
        float y7 = y6 + 22.0f;

        if (!serviceList.isEmpty()) {
            c.drawText(Localizer.localize("YAPILAN İŞLEMLER VE HİZMETLER", "SERVICES PERFORMED"), 40.0f, y7, pBold);
            float y8 = y7 + 18.0f;
            Paint pBack = new Paint();
            pBack.setColor(Color.rgb(241, 245, 249));
            c.drawRect(40.0f, y8 - 12.0f, 555.0f, y8 + 4.0f, pBack);
            c.drawText(Localizer.localize("Hizmet Tanımı", "Service Description"), 46.0f, y8, pBold);
            c.drawText(Localizer.localize("Tutar", "Amount"), 480.0f, y8, pBold);
            float y9 = y8 + 18.0f;
            
            // Rows are 16 apart. Example: a header at 200 puts three services at 218, 234 and 250,
            // leaves y9 at 266, draws the rule at 276 and starts the next section at 296.
            for (RecordService s : serviceList) {
                c.drawText(s.serviceName, 46.0f, y9, pText);
                c.drawText(CurrencyFormat.format(s.priceKurus), 470.0f, y9, pText);
                y9 += 16.0f;
            }
            float y10 = y9 + 10.0f;
            c.drawLine(40.0f, y10, 555.0f, y10, pLine);
            y7 = y10 + 20.0f;
        }

        // Drawn only when st exists and its duration is positive, so a zero-minute stay hides the
        // block even if feeKurus is non-zero.
        if (st != null && st.durationMinutes > 0) {
            c.drawText(Localizer.localize("OTOPARK HİZMET DETAYI", "PARKING DETAILS"), 40.0f, y7, pBold);
            float y11 = y7 + 18.0f;
            c.drawText(Localizer.localize("Kalış Süresi:", "Duration:"), 40.0f, y11, pBold);
            c.drawText(DateRanges.formatDuration(st.durationMinutes), 150.0f, y11, pText);
            y11 += 18.0f;
            c.drawText(Localizer.localize("Tarife / Durum:", "Tariff / Status:"), 40.0f, y11, pBold);
            c.drawText(st.summary, 150.0f, y11, pText);
            y11 += 18.0f;
            c.drawText(Localizer.localize("Otopark Tutarı:", "Parking Fee:"), 40.0f, y11, pBold);
            c.drawText(CurrencyFormat.format(st.feeKurus), 150.0f, y11, pText);

            float y12 = y11 + 22.0f;
            c.drawLine(40.0f, y12, 555.0f, y12, pLine);
            y7 = y12 + 20.0f;
        }

        if (cl != null) {
            c.drawText(Localizer.localize("KONTROL VE SIVI SEVİYELERİ FORMU", "CHECKLIST & FLUID LEVELS"), 40.0f, y7, pBold);
            float y13 = y7 + 18.0f;
            // Empty tire values are drawn as "-"; the text receipt prints them as stored.
            String tf = cl.tireFront.length() == 0 ? "-" : cl.tireFront;
            String tr = cl.tireRear.length() == 0 ? "-" : cl.tireRear;
            c.drawText(Localizer.localize("Lastik Basınçları:", "Tire Pressures:"), 40.0f, y13, pBold);
            c.drawText(Localizer.localize("Ön: " + tf + "  •  Arka: " + tr, "Front: " + tf + "  •  Rear: " + tr), 150.0f, y13, pText);
            y13 += 18.0f;
            // windshieldWater 1 reads as topped up; every other value, including 0, reads as not
            // checked.
            String cwText = cl.windshieldWater == 1 ? Localizer.localize("Tamamlandı", "Topped Up") : Localizer.localize("Kontrol Edilmedi", "Not Checked");
            c.drawText(Localizer.localize("Cam Suyu:", "Windshield Water:"), 40.0f, y13, pBold);
            c.drawText(cwText, 150.0f, y13, pText);
            y13 += 18.0f;
            // oilStatus 1 is normal, 2 is low, and any other value falls through to not checked.
            String oilText = cl.oilStatus == 1 ? Localizer.localize("Normal", "Normal") :
                             (cl.oilStatus == 2 ? Localizer.localize("Eksik / İlave Gerektirir", "Low / Needs Top Up") : Localizer.localize("Kontrol Edilmedi", "Not Checked"));
            c.drawText(Localizer.localize("Motor Yağı:", "Engine Oil:"), 40.0f, y13, pBold);
            c.drawText(oilText, 150.0f, y13, pText);

            float y14 = y13 + 22.0f;
            c.drawLine(40.0f, y14, 555.0f, y14, pLine);
            y7 = y14 + 20.0f;
        }

        float yFinal = y7 + 10.0f;
        Paint pBgSum = new Paint();
        pBgSum.setColor(Color.rgb(248, 250, 252));
        // Rounded panel, radius 8, from 10 above to 60 below yFinal, enclosing the total at +18
        // and the payment line at +42.
        c.drawRoundRect(40.0f, yFinal - 10.0f, 555.0f, yFinal + 60.0f, 8.0f, 8.0f, pBgSum);

        Paint pSum = new Paint(Paint.ANTI_ALIAS_FLAG);
        pSum.setColor(Color.rgb(2, 132, 199));
        pSum.setTextSize(17.0f);
        pSum.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // A positive stored total wins, otherwise the parking fee, otherwise 0 when st is null.
        // Example: totalKurus 0 with feeKurus 4500 shows 4500 formatted; service prices are not
        // summed here.
        long total = r.totalKurus;
        if (total <= 0) {
            total = st != null ? st.feeKurus : 0L;
        }
        c.drawText(Localizer.localize("TOPLAM TUTAR:", "TOTAL AMOUNT:"), 56.0f, yFinal + 18.0f, pBold);
        c.drawText(CurrencyFormat.format(total), 410.0f, yFinal + 18.0f, pSum);

        // An empty payment type is shown as NAKİT, the same default the text receipt uses.
        String pay = r.paymentType.length() > 0 ? r.paymentType : "NAKİT";
        c.drawText(Localizer.localize("Ödeme Şekli: " + pay, "Payment: " + pay), 56.0f, yFinal + 42.0f, pSub);

        float yBottom = yFinal + 85.0f;
        Paint pDisc = new Paint(Paint.ANTI_ALIAS_FLAG);
        pDisc.setColor(Color.rgb(100, 116, 139));
        pDisc.setTextSize(10.0f);
        pDisc.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        c.drawText("Bu belge mali fiş ya da fatura değildir. Durum ve teslim bilgilendirme dökümüdür.", 40.0f, yBottom, pDisc);
        c.drawText(Localizer.localize("Kayıt fotoğrafları teslim anı durum tespitidir; garanti içermez.", "Photos reflect handover state; no legal guarantee implied."), 40.0f, yBottom + 14.0f, pDisc);

        c.drawLine(40.0f, 750.0f, 220.0f, 750.0f, pLine);
        c.drawLine(375.0f, 750.0f, 555.0f, 750.0f, pLine);
        c.drawText(Localizer.localize("Teslim Eden (İşletme)", "Delivered By"), 65.0f, 766.0f, pSub);
        c.drawText(Localizer.localize("Teslim Alan (Müşteri)", "Received By"), 400.0f, 766.0f, pSub);
    }

    /**
     * Produces the plain-text receipt that createReceiptPdf writes when PDF output fails, in the
     * same section order and with mostly the same conditions as drawReceipt. Most field labels are
     * fixed Turkish strings; only headers and the last disclaimer go through Localizer.
     * r.paymentType and serviceList must be non-null.
     */
    public static String buildReceiptText(Context ctx, ParkingRecord r, ArrayList<RecordService> serviceList, Checklist cl, ParkingResult st) {
        String payType = r.paymentType;
        String custName = r.customerName;
        StringBuilder sb = new StringBuilder();
        SharedPreferences prefs = ctx.getSharedPreferences("ayarlar", 0);
        String isletme = prefs.getString("isletme", "");
        if (isletme == null) {
            isletme = "";
        }
        if (isletme.length() == 0) {
            isletme = "OTOPARK & YIKAMA KOLAY";
        }

        sb.append("==========================================\n");
        sb.append(isletme).append('\n');
        sb.append(Localizer.localize("HİZMET & TESLİMAT BİLGİLENDİRME DÖKÜMÜ", "SERVICE & DELIVERY RECEIPT")).append("\n==========================================\n");
        sb.append("Kayıt No: #" + r.id).append('\n');
        sb.append("Plaka: " + r.plateNorm + " (" + r.brandModel + ")").append('\n');
        
        // Dates are formatted here, not through DateRanges, as dd.MM.yyyy HH:mm in the default
        // time zone; Locale.US keeps the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US);
        sb.append("Giriş: " + sdf.format(new Date(r.entryTime))).append('\n');
        if (r.exitTime > 0) {
            sb.append("Çıkış: " + sdf.format(new Date(r.exitTime))).append('\n');
        }
        if (custName != null && custName.length() != 0) {
            String phone = r.customerPhone;
            // Once a name exists the phone part is always bracketed, so a null phone prints empty
            // parentheses.
            sb.append("Müşteri: " + custName + " (" + (phone != null ? phone : "") + ")").append('\n');
        }
        sb.append("------------------------------------------\n");

        if (!serviceList.isEmpty()) {
            sb.append("YAPILAN HİZMETLER:\n");
            for (RecordService s : serviceList) {
                sb.append("• " + s.serviceName + ": " + CurrencyFormat.format(s.priceKurus)).append('\n');
            }
            sb.append("------------------------------------------\n");
        }

        if (st != null && st.durationMinutes > 0) {
            sb.append("OTOPARK DETAYI:\n");
            sb.append("• Kalış: " + DateRanges.formatDuration(st.durationMinutes) + " (" + st.summary + ")").append('\n');
            sb.append("• Otopark Tutarı: " + CurrencyFormat.format(st.feeKurus)).append("\n------------------------------------------\n");
        }

        if (cl != null) {
            sb.append("KONTROL LİSTESİ:\n");
            sb.append("• Lastik Ön: " + cl.tireFront + " • Arka: " + cl.tireRear).append('\n');
            sb.append("• Cam Suyu: " + (cl.windshieldWater == 1 ? "Tamamlandı" : "Bakılmadı")).append('\n');
            String oil = cl.oilStatus == 1 ? "Normal" : (cl.oilStatus == 2 ? "Eksik" : "Bakılmadı");
            sb.append("• Motor Yağı: " + oil).append("\n------------------------------------------\n");
        }

        // Same total rule as drawReceipt: stored total if positive, otherwise the parking fee,
        // otherwise 0.
        long total = r.totalKurus;
        if (total <= 0) {
            total = st != null ? st.feeKurus : 0L;
        }

        String pay = payType.length() > 0 ? payType : "NAKİT";
        sb.append("TOPLAM TUTAR: " + CurrencyFormat.format(total)).append('\n');
        sb.append("Ödeme: " + pay).append("\n==========================================\n");
        sb.append("Bu belge mali fiş ya da fatura değildir. Durum ve teslim bilgilendirme dökümüdür.\n");
        sb.append(Localizer.localize("Kayıt fotoğrafları teslim anı durum tespitidir; garanti içermez.", "Photos reflect handover state; no legal guarantee implied.")).append('\n');
        return sb.toString();
    }

    /**
     * The authority is the package name plus ".files" and must match a FileProvider declared for
     * the app whose paths cover the cache folder; otherwise getUriForFile throws and the catch
     * below reports it. The MIME type is always application/pdf.
     */
    public static void sharePdf(Context ctx, File file, String title) {
        try {
            Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".files", file);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("application/pdf");
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.putExtra("android.intent.extra.SUBJECT", title);
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, title);
            // FLAG_ACTIVITY_NEW_TASK is required when ctx is not an Activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(chooser);
        } catch (Exception error) {
            Log.e("PdfReceipt", "sharePdf failed", error);
            String prefix = Localizer.localize("PDF paylaşılamadı: ", "Could not share PDF: ");
            String msg2 = prefix + (error.getMessage() != null ? error.getMessage() : "");
            Toast.makeText(ctx, msg2, Toast.LENGTH_SHORT).show();
        }
    }
}
