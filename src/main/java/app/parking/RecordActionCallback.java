/*
 * Performs one action on a parking record from the record detail screen, the action fixed by the
 * mode given at construction. Several modes only forward to the activity: status changes through
 * saveRecordField, the checkout dialog and printing. Others chain: modes 2 and 4 open confirmation
 * dialogs whose confirm callback is a new instance of this class in mode 5 or 6, so the actual
 * change runs only after the user agrees. The activity's db must already be set; reading it while
 * unset throws through the lateinit check.
 */
package app.parking;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bradetor.otoparkkolay.RecordDetailActivity;

import java.util.ArrayList;

import app.receipt.FeedbackPlayer;
import app.receipt.CurrencyFormat;
import app.receipt.ParkingChargeCalculator;
import app.receipt.PdfReceipt;
import common.Localizer;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RecordActionCallback implements Function0 {
    public final int mode;
    public final RecordDetailActivity activity;
    public final ParkingRecord record;

    public RecordActionCallback(RecordDetailActivity activity, ParkingRecord record, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.record = record;
    }

    /**
     * Every branch returns Unit except mode 7 when the refreshed record can no longer be found,
     * which returns null.
     */
    @Override
    public final Object invoke() {
        int mode = this.mode;
        RecordDetailActivity activity = this.activity;
        Unit unit = Unit.INSTANCE;
        ParkingRecord record = this.record;
        switch (mode) {
            case 0:
                int i0 = RecordDetailActivity.NO_ID;
                activity.saveRecordField(record, "YIKAMADA");
                return unit;
            case 1:
                int i1 = RecordDetailActivity.NO_ID;
                activity.saveRecordField(record, "KONTROL");
                return unit;
            case 2:
                RecordDetailActivity checkActivity = activity;
                ParkingRepository repository = checkActivity.db;
                if (repository == null) {
                    // db behaves like an uninitialised lateinit property: reaching this line
                    // throws rather than continuing with no repository.
                    Intrinsics.throwUninitializedPropertyAccessException("db");
                    throw null;
                }
                // A record with no stored inspection sends the user through a confirmation; its
                // confirm callback is mode 5, which sets HAZIR without checking again.
                if (repository.getInspection(record.id) == null) {
                    RecordDetailActivity promptActivity = activity;
                    ParkingDialogs.showMessageDialogWithDefaults(promptActivity, Localizer.pick("Kontrol Listesi Eksik", "Checklist Incomplete"), Localizer.pick("Kontrol listesi (lastik, cam suyu vb.) henüz kaydedilmedi. Yine de 'Hazır' durumuna geçilsin mi?", "Checklist is not filled yet. Proceed to Ready anyway?"), Localizer.pick("Evet, Hazır Yap", "Yes, Make Ready"), false, null, new RecordActionCallback(promptActivity, record, 5), 48);
                } else {
                    // With an inspection present, the status is set at once with no prompt.
                    checkActivity.saveRecordField(record, "HAZIR");
                }
                return unit;
            case 3:
                int i2 = RecordDetailActivity.NO_ID;
                activity.showCheckoutDialog(record);
                return unit;
            case 4:
                int i3 = RecordDetailActivity.NO_ID;
                RecordDetailActivity cancelActivity = activity;
                // The cancellation itself is deferred to mode 6, which runs only if the user
                // confirms.
                ParkingDialogs.showMessageDialogWithDefaults(cancelActivity, Localizer.pick("İptal Onayı", "Cancel Record"), Localizer.pick("Bu kaydı iptal etmek istediğinizden emin misiniz?", "Are you sure you want to cancel this record?"), Localizer.pick("İptal Et", "Cancel Record"), true, null, new RecordActionCallback(cancelActivity, record, 6), 32);
                return unit;
            case 5:
                int i4 = RecordDetailActivity.NO_ID;
                activity.saveRecordField(record, "HAZIR");
                return unit;
            case 6:
                RecordDetailActivity updateActivity = activity;
                ParkingRepository cancelRepository = updateActivity.db;
                if (cancelRepository == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("db");
                    throw null;
                }
                long cancelId = record.id;
                ContentValues contentValues = new ContentValues();
                // Cancelling writes straight to the database: durum becomes IPTAL and notlar is
                // replaced with the fixed cancellation text, so any earlier note is lost.
                contentValues.put("durum", "IPTAL");
                if (!StringsKt.isBlank("Kullanıcı tarafından iptal edildi")) {
                    contentValues.put("notlar", StringsKt.trim("Kullanıcı tarafından iptal edildi").toString());
                }
                // Only the row whose id matches is updated, and the activity's refresh runs after
                // the write, so it sees the updated row.
                cancelRepository.getDatabase().update("kayit", contentValues, "id = ?", new String[]{String.valueOf(cancelId)});
                updateActivity.refresh();
                return unit;
            case 7:
                int i5 = RecordDetailActivity.NO_ID;
                FeedbackPlayer.playAlert(activity);
                Toast.makeText(activity, Localizer.pick("Veresiyeye yazıldı, teslim edildi.", "Put on account and delivered."), 0).show();
                activity.refresh();
                ParkingRepository recordRepository = activity.db;
                if (recordRepository != null) {
                    // The record is read again after refresh so the receipt is printed from stored
                    // values, not from the possibly stale copy this callback holds.
                    ParkingRecord refreshed = recordRepository.getRecord(record.id);
                    if (refreshed == null) {
                        return null;
                    }
                    activity.printReceipt(refreshed);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            case 8:
                RecordDetailActivity pdfActivity = activity;
                String plate = record.plateNorm;
                long recordId = record.id;
                int i6 = RecordDetailActivity.NO_ID;
                // Any exception from the three queries, the fee calculation or PDF creation ends
                // in a toast showing its message, rather than propagating.
                try {
                    ParkingRepository servicesRepository = pdfActivity.db;
                    if (servicesRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                    ArrayList listServices = servicesRepository.listServices(recordId);
                    ParkingRepository inspectionRepository = pdfActivity.db;
                    if (inspectionRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                    Checklist inspection = inspectionRepository.getInspection(recordId);
                    ParkingRepository subscriptionRepository = pdfActivity.db;
                    if (subscriptionRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                    boolean hasActiveSubscription = ParkingRepository.hasActiveSubscription(subscriptionRepository, plate);
                    // Parking fee only applies to parking and combined records
                    ParkingResult charge = SetsKt.setOf(new String[]{"OTOPARK", "BIRLESIK"}).contains(record.mode) ? ParkingChargeCalculator.calculate(pdfActivity, record.entryTime, Math.max(record.exitTime, record.entryTime), hasActiveSubscription) : null;
                    // The share title is the normalised plate followed by a fixed suffix.
                    PdfReceipt.sharePdf(pdfActivity, PdfReceipt.createReceiptPdf(pdfActivity, record, listServices, inspection, charge), plate.concat(" Hizmet Makbuzu"));
                } catch (Exception e) {
                    Toast.makeText(pdfActivity, "PDF oluşturulamadı: " + e.getMessage(), 0).show();
                }
                return unit;
            case 9:
                int i7 = RecordDetailActivity.NO_ID;
                activity.printReceipt(record);
                return unit;
            case 10:
                int i8 = RecordDetailActivity.NO_ID;
                String phone = record.customerPhone;
                // Without a customer phone, the tap does nothing.
                if (phone != null) {
                    // The number is trimmed and stripped of spaces and dashes, e.g. " 0532 123-45
                    // 67 " becomes 05321234567, which forms the wa.me path.
                    String digits = StringsKt.replace(StringsKt.replace(StringsKt.trim(phone).toString(), " ", "", false), "-", "", false);
                    String customerName = record.customerName;
                    if (customerName == null) {
                        customerName = "Müşterimiz";
                    }
                    // A missing customer name falls back to a generic salutation; the total is
                    // formatted from record.totalKurus by CurrencyFormat.
                    String concat = "Sayın " + customerName + ", " + record.plateNorm + " plakalı aracınızın işlemleri tamamlanmıştır. Toplam Tutar: " + CurrencyFormat.format(record.totalKurus) + ". Teslim alabilirsiniz.";
                    StringBuilder sb = new StringBuilder("https://wa.me/");
                    sb.append(digits);
                    sb.append("?text=");
                    // Uri.encode percent-escapes the message so spaces and Turkish letters survive
                    // as one text query parameter.
                    sb.append(Uri.encode(concat));
                    // Opening the link throws when no app handles it, and that case is reported as
                    // WhatsApp missing.
                    try {
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(sb.toString())));
                    } catch (Exception e2) {
                        Toast.makeText(activity, Localizer.pick("WhatsApp bulunamadı", "WhatsApp not found"), 0).show();
                    }
                }
                return unit;
            // Unlisted modes behave like mode 3 and open the checkout dialog.
            default:
                int i9 = RecordDetailActivity.NO_ID;
                activity.showCheckoutDialog(record);
                return unit;
        }
    }
}
