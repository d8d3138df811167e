/*
 * Wraps one on-account checkout in a no-argument Function0: the activity's repository records the
 * charge, and the callback fires only after that returns.
 */
package app.parking;

import com.bradetor.otoparkkolay.RecordDetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Checks the record out on account, charging amountKurus at time to customerId, then reports
 * completion through the callback.
 */
public final class RecordSaveTask implements Function0<Object> {
    public final RecordActionCallback callback;
    public final RecordDetailActivity activity;
    public final ParkingRecord record;
    public final Long customerId;
    public final long amountKurus;
    public final long time;

    public RecordSaveTask(RecordDetailActivity activity, ParkingRecord record, Long customerId, long amountKurus, long time, RecordActionCallback callback) {
        this.activity = activity;
        this.record = record;
        this.customerId = customerId;
        this.amountKurus = amountKurus;
        this.time = time;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // If the activity's db was never assigned, the task throws
        // UninitializedPropertyAccessException before any charge is made, and the callback is not
        // invoked.
        ParkingRepository repository = this.activity.db;
        if (repository != null) {
            ParkingRepository.chargeCredit(repository, this.record.id, this.customerId, this.amountKurus, this.time);
            // The callback runs on whichever thread invoked this task, and only after chargeCredit
            // returns normally.
            this.callback.invoke();
            return Unit.INSTANCE;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        }
    }
}
