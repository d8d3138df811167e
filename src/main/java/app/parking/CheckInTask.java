/*
 * Wraps one CheckInActivity call as a no-argument Kotlin function so it can be handed off and run
 * later. The stored action code chooses between starting a check-in and saving one, and the stored
 * string is passed to whichever runs. The function always returns Unit.
 */
package app.parking;

import com.bradetor.otoparkkolay.CheckInActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CheckInTask implements Function0 {
    public final int action;
    public final CheckInActivity activity;
    public final String value;

    public CheckInTask(CheckInActivity checkInActivity, String str, int i) {
        this.action = i;
        this.activity = checkInActivity;
        this.value = str;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        String str = this.value;
        CheckInActivity checkInActivity = this.activity;
        // Only action 0 starts a check-in. Every other code, including unexpected ones, falls
        // through to saving, so a new action needs its own case added here.
        switch (this.action) {
            case 0:
                int i = CheckInActivity.DEFAULT_FLAGS;
                checkInActivity.startCheckIn(str);
                break;
            default:
                int i2 = CheckInActivity.DEFAULT_FLAGS;
                checkInActivity.saveCheckIn(str);
                break;
        }
        return unit;
    }
}
