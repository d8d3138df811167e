/*
 * Runs one of three deferred actions, chosen by mode, on a single stored target: releasing a
 * ToneGenerator, refreshing a MainActivity's license banner, or invoking a two-argument callback
 * with true and null. Each mode must be paired with a target of the matching type, because run
 * casts without checking.
 */
package app.parking;

import android.media.ToneGenerator;

import com.bradetor.otoparkkolay.MainActivity;

import kotlin.jvm.functions.Function2;

public final class CleanupRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public CleanupRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object target = this.target;
        // Any mode other than 0 or 1 goes to the default branch, which treats the target as a
        // Function2.
        switch (mode) {
            case 0:
                {
                    ToneGenerator generator = (ToneGenerator) target;
                    try {
                        generator.release();
                    } catch (Exception e) {
                        // release failures are ignored
                    }
                    return;
                }
            case 1:
                {
                    MainActivity activity = (MainActivity) target;
                    int noId = MainActivity.NO_ID;
                    // The banner is refreshed only while the activity is neither finishing nor
                    // destroyed.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.updateLicenseBanner();
                    }
                    return;
                }
            default:
                {
                    ((Function2) target).invoke(Boolean.TRUE, null);
                    return;
                }
        }
    }
}
