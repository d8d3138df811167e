/*
 * Handles taps on a subscriber row, with the mode choosing the action. Mode 0 extends the
 * subscription through an input dialog, mode 1 sends an expiry reminder over WhatsApp, mode 2
 * opens the dialer, and any other mode asks before deleting. The dialogs do no work themselves;
 * the entered or confirmed result goes to CallbackAction in mode 3 or ActionRunner in mode 6.
 * Intent failures in modes 1 and 2 become toasts.
 */
package app.parking;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.bradetor.otoparkkolay.SubscribersActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import common.Localizer;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SubscriberClickListener implements View.OnClickListener {
    public final int mode;
    public final SubscribersActivity activity;
    public final Subscriber subscriber;

    public SubscriberClickListener(SubscribersActivity activity, Subscriber subscriber, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.subscriber = subscriber;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        SubscribersActivity activity = this.activity;
        Subscriber subscriber = this.subscriber;
        switch (mode) {
            case 0:
                String plate = subscriber.plateNorm;
                int i0 = SubscribersActivity.FILTER_ALL;
                // The extension dialog opens only if requireLicense returns true; otherwise the
                // tap ends here.
                if (LicenseManager.requireLicense(activity, 6)) {
                    Integer[] numArr = {30, 60, 90, 180, 365};
                    ArrayList arrayList = new ArrayList(numArr.length);
                    for (Integer num : numArr) {
                        arrayList.add("+" + num.intValue() + " " + Localizer.pick("Gün", "Days"));
                    }
                    String title = Localizer.pick("Abonelik Süresi Uzat (" + plate + ")", "Extend Subscription (" + plate + ")");
                    String daysLabel = Localizer.pick("Eklenecek Gün (örn. 30)", "Days to add");
                    String s = "30";
                    LabelValue labelValue = new LabelValue(2, 8, daysLabel, s);
                    String feeLabel = Localizer.pick("Yenileme Ücreti (TL)", "Fee (TL)");
                    // The current fee in kuruş becomes a lira,kuruş string: 12345 gives "123,45"
                    // and 500 gives "5,00", with %02d keeping two digits.
                    String feeText = String.format("%d,%02d", Arrays.copyOf(new Object[]{Long.valueOf(subscriber.feeKurus / 100), Long.valueOf(subscriber.feeKurus % 100)}, 2));
                    // Three fields: days to add defaulting to 30, the fee prefilled from the
                    // subscriber, and a payment code defaulting to N; CallbackAction in mode 3
                    // gets the submitted values.
                    ParkingDialogs.showInputDialog(activity, title, CollectionsKt.listOf(new LabelValue[]{labelValue, new LabelValue(8194, 8, feeLabel, feeText), new LabelValue(0, 10, Localizer.pick("Ödeme: N = Nakit, K = Kart, V = Veresiye", "Payment: N = Cash, K = Card, V = Credit"), "N")}), Localizer.pick("Uzat ve Kasaya İşle", "Extend & Record"), null, null, null, new CallbackAction(subscriber, 3, activity), 240);
                    return;
                }
                return;
            case 1:
                int i1 = SubscribersActivity.FILTER_ALL;
                String phone = subscriber.customerPhone;
                // A subscriber with no phone gets no reminder.
                if (phone != null) {
                    // Spaces and dashes are removed so the number forms the wa.me path, e.g. "0532
                    // 123-45 67" becomes 05321234567.
                    String digits = StringsKt.replace(StringsKt.replace(phone, " ", "", false), "-", "", false);
                    // The business name comes from the ayarlar preferences under isletme; a
                    // missing or empty value falls back to a fixed name.
                    String string = activity.getSharedPreferences("ayarlar", 0).getString("isletme", "");
                    if (string == null) {
                        string = "";
                    }
                    if (string.length() == 0) {
                        string = "Otopark & Yıkama";
                    }
                    // endTime is taken as epoch milliseconds and printed as day.month.year in the
                    // device's default time zone; Locale.US keeps the digits Western.
                    String format = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date(subscriber.endTime));
                    Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                    String customerName = subscriber.customerName;
                    if (customerName == null) {
                        customerName = "Müşterimiz";
                    }
                    String plateNorm = subscriber.plateNorm;
                    // A null customer name is replaced with a generic salutation before the
                    // message is built.
                    String concat = "Sayın " + customerName + ", " + plateNorm + " plakalı aracınızın " + string + " otopark aboneliği " + format + " tarihinde sona ermektedir. Aboneliğinizi yenilemek için lütfen işletmemizle iletişime geçiniz.";
                    StringBuilder sb = new StringBuilder("https://wa.me/");
                    sb.append(digits);
                    sb.append("?text=");
                    // Uri.encode escapes the whole message so it travels as a single text query
                    // parameter.
                    sb.append(Uri.encode(concat));
                    try {
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(sb.toString())));
                        return;
                    } catch (Exception e) {
                        Toast.makeText(activity, Localizer.pick("WhatsApp bulunamadı", "WhatsApp not found"), 0).show();
                        return;
                    }
                }
                return;
            case 2:
                int i2 = SubscribersActivity.FILTER_ALL;
                String dialPhone = subscriber.customerPhone;
                try {
                    // Any exception from starting the dialer is caught and shown as a toast.
                    activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + dialPhone)));
                    return;
                } catch (Exception e2) {
                    Toast.makeText(activity, Localizer.pick("Arama başlatılamadı", "Could not start call"), 0).show();
                    return;
                }
            default:
                int i3 = SubscribersActivity.FILTER_ALL;
                String deleteTitle = Localizer.pick("Aboneliği Sil", "Delete Subscription");
                String targetPlate = subscriber.plateNorm;
                String message = Localizer.pick(targetPlate.concat(" plakalı aboneliği silmek istediğinize emin misiniz?"), "Are you sure you want to delete subscription for " + targetPlate + "?");
                String confirmText = Localizer.pick("Sil", "Delete");
                // Nothing is deleted here; ActionRunner in mode 6 runs only if the user confirms.
                ParkingDialogs.showMessageDialogWithDefaults(activity, deleteTitle, message, confirmText, true, null, new ActionRunner(activity, subscriber, 6), 32);
                return;
        }
    }
}
