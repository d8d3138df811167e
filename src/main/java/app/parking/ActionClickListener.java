/*
 * Wraps a Kotlin callback as a view click listener. Every click invokes the stored action whatever
 * the mode is, and the action's return value is discarded.
 */
package app.parking;

import android.view.View;

import com.bradetor.otoparkkolay.RecordDetailActivity;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Function0 action;

    public ActionClickListener(Function0 function0, int i) {
        this.mode = i;
        this.action = function0;
    }

    @Override
    public final void onClick(View view) {
        // Both branches end in the same invoke, so the mode does not change what runs.
        switch (this.mode) {
            case 0:
                int i = RecordDetailActivity.NO_ID;
                this.action.invoke();
                return;
            default:
                this.action.invoke();
                return;
        }
    }
}
