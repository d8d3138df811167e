package app.parking;

import android.view.View;

import com.bradetor.otoparkkolay.SubscribersActivity;

import common.Localizer;
import kotlin.collections.CollectionsKt;

/**
 * The subscribers screen's header: kind 0 ("←") closes the screen; kind 1 ("+ Yeni Abone"), behind
 * the licence check, opens the new-subscriber form whose six fields c5.ActivityCallback kind 6 reads
 * in this order: plate, name, phone, days, fee (empty = 2.500 TL), payment N/K/V.
 */
public final class HeaderClickListener implements View.OnClickListener {
    public final SubscribersActivity activity;
    public final int kind;

    public HeaderClickListener(SubscribersActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        SubscribersActivity activity = this.activity;
        // Kind 0 is the back arrow; every other kind opens the form.
        if (this.kind == 0) {
            activity.finish();
            return;
        }
        // Without a licence the form never opens. The 6 is passed to requireLicense as is.
        if (!LicenseManager.requireLicense(activity, 6)) {
            return;
        }
        // ActivityCallback kind 6 reads these values by position, so reordering, inserting or
        // removing a field changes what gets saved. The days default to "30" and the payment to
        // "N".
        ParkingDialogs.showInputDialog(activity, Localizer.localize("Yeni Abone", "New Subscriber"), CollectionsKt.listOf(
                new LabelValue(4097, 12, Localizer.localize("Plaka (örn. 34 ABC 123)", "Plate (e.g. 34 ABC 123)"), null),
                new LabelValue(0, 14, Localizer.localize("Müşteri Adı (isteğe bağlı)", "Customer Name (optional)"), null),
                new LabelValue(3, 12, Localizer.localize("Telefon (isteğe bağlı)", "Phone (optional)"), null),
                new LabelValue(2, 8, Localizer.localize("Süre (gün, örn. 30)", "Duration (days)"), "30"),
                new LabelValue(8194, 12, Localizer.localize("Ücret (TL, boş = 2.500 TL)", "Fee (TL, empty = 2,500 TL)"), null),
                new LabelValue(0, 10, Localizer.localize("Ödeme: N = Nakit, K = Kart, V = Veresiye", "Payment: N = Cash, K = Card, V = Credit"), "N")),
                Localizer.localize("Kaydet", "Save"), null, null, null, new c5.ActivityCallback(6, activity), 240);
    }
}
