/*
 * Runs one of two actions, chosen by which constructor built it. The LicenseActivity form checks
 * the license and posts the result to the UI thread as a LicenseResultRunnable. The Activity form
 * finishes the activity when its flag is set.
 */
package app.parking;

import android.app.Activity;

import com.bradetor.otoparkkolay.LicenseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LicenseResultTask implements Function0 {
    public final int variant;
    public final boolean notifyOnSuccess;
    public final Activity target;

    /**
     * Java picks this overload whenever the argument's static type is LicenseActivity, so the
     * finishing variant needs a reference typed as Activity.
     */
    public LicenseResultTask(LicenseActivity licenseActivity, boolean notifyOnSuccess) {
        this.variant = 0;
        this.target = licenseActivity;
        this.notifyOnSuccess = notifyOnSuccess;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Activity activity = this.target;
        boolean flag = this.notifyOnSuccess;
        switch (this.variant) {
            case 0:
                LicenseActivity licenseActivity = (LicenseActivity) activity;
                int none = LicenseActivity.NONE;
                // checkLicense runs on whatever thread invoked this task; only the handling of its
                // result moves to the UI thread.
                String status = LicenseClient.checkLicense(licenseActivity);
                licenseActivity.runOnUiThread(new LicenseResultRunnable(licenseActivity, flag, status));
                break;
            default:
                // isFinishing keeps finish from being called again on an activity that is already
                // closing.
                if (flag && !activity.isFinishing()) {
                    activity.finish();
                    break;
                }
        }
        return unit;
    }

    public LicenseResultTask(Activity activity, boolean notifyOnSuccess) {
        this.variant = 1;
        this.notifyOnSuccess = notifyOnSuccess;
        this.target = activity;
    }
}
