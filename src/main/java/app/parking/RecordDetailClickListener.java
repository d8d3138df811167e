/*
 * Handles taps on the record detail screen, with the mode choosing the action. Mode 0 opens the
 * dialer for the customer's phone, mode 1 lists the service catalog plus a custom entry for adding
 * a service, and any other mode opens a form that edits the parking bay and key hook. The chosen
 * values are passed on to ServicePickCallback or RecordFormHandler rather than handled here.
 */
package app.parking;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bradetor.otoparkkolay.RecordDetailActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.receipt.CurrencyFormat;
import common.Localizer;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class RecordDetailClickListener implements View.OnClickListener {
    public final int mode;
    public final RecordDetailActivity activity;
    public final ParkingRecord record;

    public RecordDetailClickListener(RecordDetailActivity activity, ParkingRecord record, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.record = record;
    }

    /**
     * Shorthand constructor that always builds the dialer listener, mode 0.
     */
    public RecordDetailClickListener(ParkingRecord record, RecordDetailActivity activity) {
        this.mode = 0;
        this.record = record;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        RecordDetailActivity activity = this.activity;
        ParkingRecord record = this.record;
        switch (mode) {
            case 0:
                int i0 = RecordDetailActivity.NO_ID;
                String phone = record.customerPhone;
                // ACTION_DIAL only fills the dialer with the number; the user still has to place
                // the call.
                activity.startActivity(new android.content.Intent("android.intent.action.DIAL", android.net.Uri.parse("tel:" + phone)));
                return;
            case 1:
                ParkingRepository parkingRepository = activity.db;
                if (parkingRepository == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("db");
                    throw null;
                }
                // The catalog is read again on every tap rather than cached in this listener.
                ArrayList listServiceCatalog = parkingRepository.listServiceCatalog();
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(listServiceCatalog, 10));
                Iterator it = listServiceCatalog.iterator();
                while (it.hasNext()) {
                    ServiceCatalogItem serviceCatalogItem = (ServiceCatalogItem) it.next();
                    // Each label is the item name followed by its default price in parentheses,
                    // formatted from kuruş.
                    arrayList.add(serviceCatalogItem.name + " (" + CurrencyFormat.format(serviceCatalogItem.defaultPriceKurus) + ")");
                }
                // The custom-price entry is appended after all catalog rows, so catalog items keep
                // indices 0 to size-1 and the last index is the custom entry; ServicePickCallback
                // gets the same catalog list.
                List options = CollectionsKt.plus((java.util.Collection) arrayList, (Iterable) CollectionsKt.listOf("+ ".concat(Localizer.pick("Özel Hizmet / Fiyat", "Custom Service / Price"))));
                ParkingDialogs.showChoiceDialog(activity, Localizer.pick("Hizmet Seçin", "Select Service"), options, new ServicePickCallback(listServiceCatalog, activity, record));
                return;
            default:
                int i1 = RecordDetailActivity.NO_ID;
                ParkingRecord record2 = record;
                String title = Localizer.pick("Park Yeri & Askı No Düzenle", "Edit Bay & Key Hook");
                String bayLabel = Localizer.pick("Park Yeri / Peron (örn. Peron 2, A-12)", "Parking Bay / Slot");
                String parkingSpot = record2.parkingSpot;
                String hookLabel = Localizer.pick("Anahtar Askı / Dolap No (örn. Askı 4)", "Key Hook / Locker No");
                String keyHanging = record2.keyHanging;
                List fields = CollectionsKt.listOf(new LabelValue[]{new LabelValue(0, 10, bayLabel, parkingSpot), new LabelValue(0, 10, hookLabel, keyHanging)});
                // The two fields are prefilled with the record's current bay and hook values, and
                // a RecordFormHandler in mode 1 is passed as the handler.
                ParkingDialogs.showInputDialog(activity, title, fields, Localizer.pick("Kaydet", "Save"), null, null, null, new RecordFormHandler(activity, record2, 1), 240);
                return;
        }
    }
}
