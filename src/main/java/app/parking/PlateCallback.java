package app.parking;

import com.bradetor.otoparkkolay.CheckInActivity;
import com.bradetor.otoparkkolay.ScanActivity;

import kotlin.jvm.functions.Function1;

/**
 * Where a plate read by the scanner goes; kind picks the target's type. 1: CheckInActivity, whose
 * plate field is filled and looked up. 2: the CameraController of the scan screen; a plate read
 * while it is paused (analyzing set while manual entry is open) or the same plate again is dropped,
 * any other is handed to ScanActivity.deliverPlate on the UI thread. 3: a Function1 that takes the
 * plate (the dashboard's check-in opener, plate history's search).
 */
public final class PlateCallback {
    public final int kind;
    public final Object target;

    public PlateCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The plate arrives as read; only kind 1 normalizes it, and kinds 2 and 3 pass it on
     * unchanged.
     */
    public final void onPlateDetected(String plate, boolean fuzzy) {
        switch (this.kind) {
            case 1: {
                CheckInActivity activity = (CheckInActivity) this.target;
                activity.runOnUiThread(() -> {
                    String normalized = PlateUtils.normalize(plate);
                    activity.etPlate.setText(normalized);
                    activity.updatePlateInfo(normalized, fuzzy);
                });
                return;
            }
            case 2: {
                CameraController controller = (CameraController) this.target;
                // The same plate read on frame after frame reaches the activity once, until a
                // different plate is read.
                if (controller.analyzing || plate.equals(controller.lastPlate)) {
                    return;
                }
                controller.lastPlate = plate;
                ScanActivity activity = controller.activity;
                activity.runOnUiThread(() -> activity.deliverPlate(plate, fuzzy));
                return;
            }
            // Any kind other than 1 or 2 is taken as a Function1, and its return value is ignored.
            default:
                ((Function1) this.target).invoke(plate);
        }
    }
}
