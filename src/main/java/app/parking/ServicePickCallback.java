/*
 * Handles a pick from a service list shown for a parking record. An index inside the catalog list
 * adds that catalog service to the record at its default price and refreshes the screen. Any index
 * at or beyond the list size opens a two-field form for a custom service name and price, whose
 * result goes to a RecordFormHandler.
 */
package app.parking;

import com.bradetor.otoparkkolay.RecordDetailActivity;

import java.util.ArrayList;

import common.Localizer;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/** Adds the picked catalog service, or opens the custom service form for the last entry. */
public final class ServicePickCallback implements Function1 {
    public final ArrayList services;
    public final RecordDetailActivity activity;
    public final ParkingRecord record;

    public ServicePickCallback(ArrayList services, RecordDetailActivity activity, ParkingRecord record) {
        this.services = services;
        this.activity = activity;
        this.record = record;
    }

    @Override
    public final Object invoke(Object o) {
        int index = (Integer) o;
        int noId = RecordDetailActivity.NO_ID;
        ArrayList services = this.services;
        int size = services.size();
        RecordDetailActivity activity = this.activity;
        ParkingRecord record = this.record;
        // The displayed list is expected to have one extra trailing entry after the catalog items;
        // that entry, or any higher index, opens the custom form.
        if (index < size) {
            ServiceCatalogItem serviceCatalogItem = (ServiceCatalogItem) services.get(index);
            ParkingRepository db = activity.db;
            if (db == null) {
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            }
            // The catalog id, name and default price are stored for the record, so the price comes
            // from the catalog rather than from user input.
            ParkingRepository.addService(db, record.id, serviceCatalogItem.id, serviceCatalogItem.name,
                    serviceCatalogItem.defaultPriceKurus);
            activity.refresh();
        } else {
            // Both fields start empty, and the entered name and price are processed by
            // RecordFormHandler in its mode 2.
            ParkingDialogs.showInputDialog(activity, Localizer.localize("\u00d6zel Hizmet Ekle", "Add Custom Service"),
                    CollectionsKt.listOf(new LabelValue[]{new LabelValue(0, 14,
                    Localizer.localize("Hizmet Ad\u0131 (\u00f6rn. Detayl\u0131 Temizlik)", "Service Name"), null),
                    new LabelValue(8194, 12, Localizer.localize("Fiyat (TL)", "Price"), null)}),
                    Localizer.localize("Ekle", "Add"), null, null, null,
                    new RecordFormHandler(activity, record, 2), 240);
        }
        return Unit.INSTANCE;
    }
}
