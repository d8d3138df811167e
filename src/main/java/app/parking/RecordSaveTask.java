package app.parking;

import com.bradetor.otoparkkolay.RecordDetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Charges credit for the vehicle over fromTime to toTime against recordId, then reports completion
 * through the callback.
 */
public final class RecordSaveTask implements Function0<Object> {
    public final RecordActionCallback callback;
    public final RecordDetailActivity activity;
    public final ParkingRecord vehicle;
    public final Long recordId;
    public final long fromTime;
    public final long toTime;

    public RecordSaveTask(RecordDetailActivity activity, ParkingRecord vehicle, Long recordId, long fromTime, long toTime, RecordActionCallback callback) {
        this.activity = activity;
        this.vehicle = vehicle;
        this.recordId = recordId;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        ParkingRepository repository = this.activity.db;
        if (repository != null) {
            ParkingRepository.chargeCredit(repository, this.vehicle.id, this.recordId, this.fromTime, this.toTime);
            // The callback runs only after chargeCredit returns. If that call throws, onDone is
            // never reached.
            this.callback.invoke();
            return Unit.INSTANCE;
        } else {
            // Reaching here means the activity's db was read before being assigned.
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        }
    }
}
