package app.parking;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

/**
 * Runs a dialog's dismiss action; ParkingDialogs builds it with kind 0 (input dialog) and 1
 * (message dialog), which act alike.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Function0 action;
    public final int kind;

    public DialogDismissListener(Function0 action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether from a button, back or a tap outside. kind is never
        // read.
        this.action.invoke();
    }
}
