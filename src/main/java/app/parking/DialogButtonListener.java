package app.parking;

import android.content.DialogInterface;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The buttons ParkingDialogs wires; kind picks the target's type. 0: the input dialog's neutral
 * button, a Pair(label, Function0) whose action runs. 1: the message dialog's confirm button, a
 * Function0 (none given: the button only closes). 2: a choice list, a Function1 given the index
 * picked.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogButtonListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                ((Function0) ((Pair) this.target).getSecond()).invoke();
                return;
            case 1:
                if (this.target != null) {
                    ((Function0) this.target).invoke();
                }
                return;
            default:
                ((Function1) this.target).invoke(which);
        }
    }
}
