/*
 * Runs three main-screen actions keyed by classId. Value 0 posts a CleanupRunnable to the UI
 * thread and 1 opens the check-in screen. Any other value checks the license first, then stores a
 * plate callback and opens the scanner.
 */
package app.parking;

import android.content.Intent;

import c5.ActivityCallback;
import app.receipt.CallbackHolder;
import com.bradetor.otoparkkolay.CheckInActivity;
import com.bradetor.otoparkkolay.MainActivity;
import com.bradetor.otoparkkolay.ScanActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MainActivityAction implements Function0 {
    public final int classId;
    public final MainActivity activity;

    public MainActivityAction(MainActivity mainActivity, int i) {
        this.classId = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                int i = MainActivity.DEFAULT_INDEX;
                // runOnUiThread runs the task at once when already on the UI thread and otherwise
                // queues it.
                this.activity.runOnUiThread(new CleanupRunnable(1, this.activity));
                return Unit.INSTANCE;
            case 1:
                int i2 = MainActivity.DEFAULT_INDEX;
                this.activity.startActivity(new Intent(this.activity, CheckInActivity.class));
                return Unit.INSTANCE;
            default:
                int i3 = MainActivity.DEFAULT_INDEX;
                // When requireLicense returns false, no callback is stored and no scanner is
                // launched.
                if (LicenseManager.requireLicense(this.activity, 6)) {
                    ActivityCallback activityCallback = new ActivityCallback(3, this.activity);
                    // The ActivityCallback is wrapped in a PlateCallback and put in the static
                    // CallbackHolder.callback before ScanActivity starts, replacing any earlier
                    // callback.
                    CallbackHolder.callback = new PlateCallback(3, activityCallback);
                    this.activity.startActivity(new Intent(this.activity, ScanActivity.class));
                }
                return Unit.INSTANCE;
        }
    }
}
