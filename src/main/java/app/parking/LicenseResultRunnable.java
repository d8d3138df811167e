package app.parking;

import android.widget.Toast;

import com.bradetor.otoparkkolay.LicenseActivity;

import common.Localizer;

/**
 * Brings a licence check's result (LicenseResultTask) back to the licence screen on the UI thread.
 * A null status is a successful check: the screen is rebuilt with the new state. An error is only
 * shown when the user asked for the check (notifyResult); the automatic check stays silent.
 */
public final class LicenseResultRunnable implements Runnable {
    /**
     * The result may arrive after the screen has closed. The check below keeps it from rebuilding
     * or toasting on a dead window.
     */
    public final LicenseActivity activity;
    public final boolean notifyResult;
    public final String status;

    public LicenseResultRunnable(LicenseActivity activity, boolean notifyResult, String status) {
        this.activity = activity;
        this.notifyResult = notifyResult;
        this.status = status;
    }

    @Override
    public final void run() {
        LicenseActivity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // This is cleared on every outcome, so another check can start even after a failure.
        activity.verificationStarted = false;
        if (this.status == null) {
            activity.buildScreen();
            if (this.notifyResult) {
                // 0 is Toast.LENGTH_SHORT. The error below uses 1 (LENGTH_LONG) so it stays up
                // longer.
                Toast.makeText(activity, Localizer.localize("Lisans doğrulandı", "License verified"), 0).show();
            }
        } else if (this.notifyResult) {
            Toast.makeText(activity, LicenseClient.localizeError(this.status), 1).show();
        }
    }
}
