/*
 * Pauses and resumes plate scanning around a manual-entry dialog. classId 0 sets the scanner's
 * analyzing flag and opens a one-field plate input dialog, and any other value clears the flag.
 * The dialog gets a new ScanAction with classId 1 as one of its actions, which is the branch that
 * clears the flag.
 */
package app.parking;

import com.bradetor.otoparkkolay.ScanActivity;

import java.util.List;

import c5.ActivityCallback;
import common.Localizer;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ScanAction implements Function0 {
    public final int classId;
    public final ScanActivity activity;

    public ScanAction(ScanActivity scanActivity, int i) {
        this.classId = i;
        this.activity = scanActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                ScanActivity activity = this.activity;
                CameraController cameraController = activity.scanner;
                // Elle giriş penceresi açıkken tarama durdurulur
                cameraController.analyzing = true;
                // A single input field; the numbers passed to LabelValue are used as given, and
                // the sample plate text is the same in both languages.
                List listOf = CollectionsKt.listOf(new LabelValue(524289, 12, Localizer.text("34 ABC 123", "34 ABC 123"), null));
                ActivityCallback activityCallback = new ActivityCallback(5, activity);
                // Besides the ActivityCallback, the dialog receives a classId-1 ScanAction, the
                // branch that sets analyzing back to false.
                ParkingDialogs.showInputDialog(activity, Localizer.text("Plaka Girişi", "Enter Plate"), listOf, Localizer.text("Tamam", "OK"), null, new ScanAction(activity, 1), null, activityCallback, 208);
                break;
            default:
                CameraController cameraController2 = this.activity.scanner;
                // Clears the flag that branch 0 set.
                cameraController2.analyzing = false;
        }
        return Unit.INSTANCE;
    }
}
