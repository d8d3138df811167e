/*
 * Callback that closes a dialog kept in a shared reference, then passes its stored index to a
 * one-argument callback. The dialog is read from the holder at call time, so it may be assigned
 * after this object is built.
 */
package app.parking;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class DismissDialogAction implements Function0 {
    public final Ref.ObjectRef dialogHolder;
    public final Function1 callback;
    public final int index;

    public DismissDialogAction(Ref.ObjectRef dialogHolder, Function1 callback, int index) {
        this.dialogHolder = dialogHolder;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        AlertDialog dialog = (AlertDialog) this.dialogHolder.element;
        // A null holder value skips the dismiss, but the callback still runs.
        if (dialog != null) {
            dialog.dismiss();
        }

        Integer boxedIndex = this.index;
        this.callback.invoke(boxedIndex);
        return Unit.INSTANCE;
    }
}
