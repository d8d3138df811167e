/*
 * Validates and stores the customer entered for a parking record. invoke receives the dialog's
 * values as a list and reads the name at index 0 and the phone at index 1. It either returns a
 * localized error message, or finds or creates the customer, passes it with the record id and the
 * two stored timestamps to chargeCredit, then runs onSaved.
 */
package app.parking;

import com.bradetor.otoparkkolay.RecordDetailActivity;

import java.util.List;

import common.Localizer;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class CustomerSaveCallback implements Function1 {
    public final RecordDetailActivity activity;
    public final long createdAt;
    public final RecordActionCallback onSaved;
    public final ParkingRecord record;
    public final long updatedAt;

    public CustomerSaveCallback(RecordDetailActivity activity, ParkingRecord record, long createdAt, long updatedAt, RecordActionCallback onSaved) {
        this.activity = activity;
        this.record = record;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.onSaved = onSaved;
    }

    @Override
    public final Object invoke(Object obj) {
        String name;
        String trimmedPhone;
        List list = (List) obj;
        int noId = RecordDetailActivity.NO_ID;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "values");
        String rawName = (String) CollectionsKt.getOrNull(list, 0);
        String phone = "";
        // A missing or null entry becomes an empty string, and values are trimmed, so "  x  " is
        // stored as "x".
        if (rawName == null || (name = StringsKt.trim(rawName).toString()) == null) {
            name = phone;
        }
        String rawPhone = (String) CollectionsKt.getOrNull(list, 1);
        if (!(rawPhone == null || (trimmedPhone = StringsKt.trim(rawPhone).toString()) == null)) {
            phone = trimmedPhone;
        }
        // Only the name is required: a blank or whitespace-only name returns the message and
        // writes nothing, while an empty phone is accepted.
        if (name.length() == 0) {
            return Localizer.localize("Müşteri adı gerekli", "Customer name is required");
        }
        RecordDetailActivity recordDetailActivity = this.activity;
        ParkingRepository parkingRepository = recordDetailActivity.db;
        if (parkingRepository != null) {
            // findOrCreateCustomer runs first as an argument, so the customer exists before
            // chargeCredit; onSaved runs only after chargeCredit returns, and the method then
            // returns null.
            ParkingRepository.chargeCredit(parkingRepository, this.record.id, parkingRepository.findOrCreateCustomer(name, phone, ""), this.createdAt, this.updatedAt);
            this.onSaved.invoke();
            return null;
        }
        // An unset db throws UninitializedPropertyAccessException, so nothing is saved and onSaved
        // is not called.
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("db");
        throw null;
    }
}
