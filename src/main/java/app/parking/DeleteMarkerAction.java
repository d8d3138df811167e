/*
 * Callback that, when invoked, asks the activity's repository to update a record's status using
 * the stored record's id and recordId, then refreshes the activity.
 */
package app.parking;

import com.bradetor.otoparkkolay.RecordDetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeleteMarkerAction implements Function0 {
    public final RecordDetailActivity activity;
    public final ParkingRecord record;
    public final String recordId;

    public DeleteMarkerAction(RecordDetailActivity activity, ParkingRecord record, String recordId) {
        this.activity = activity;
        this.record = record;
        this.recordId = recordId;
    }

    @Override
    public final Object invoke() {
        RecordDetailActivity activity = this.activity;
        ParkingRepository db = activity.db;
        // The repository update runs before refresh so the reloaded screen shows the new status.
        db.updateStatus(this.record.id, this.recordId);
        activity.refresh();
        return Unit.INSTANCE;
    }
}
