package app.parking;

import android.content.DialogInterface;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wires the positive button and initial focus once the dialog is shown, since the dialog's buttons
 * only exist after show.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final b5.b_2 host;
    public final e.g_2 dialog;
    public final ArrayList fields;
    public final o5.l_2 onValid;
    public final TextView errorView;

    public DialogShowListener(b5.b_2 host, e.g_2 alertDialog, ArrayList arrayList, o5.l_2 onValid, TextView textView) {
        this.host = host;
        this.dialog = alertDialog;
        this.fields = arrayList;
        this.onValid = onValid;
        this.errorView = textView;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        b5.b_2 host = this.host;
        e.g_2 alertDialog = this.dialog;
        // The neutral button is only restyled when a host is supplied for it.
        if (host != null) {
            TextView neutralButton = alertDialog.e(-3);
            if (neutralButton != null) {
                neutralButton.setTextColor(AppColors.neutralButton);
            }
        }
        TextView button = alertDialog.e(-1);
        ArrayList arrayList = this.fields;
        o5.l_2 onValid = this.onValid;
        // Replacing the positive button's click listener stops the dialog from dismissing
        // automatically, so the input can be validated first and the dialog kept open when an
        // error is shown.
        button.setOnClickListener(new InputSubmitListener(onValid, arrayList, alertDialog, this.errorView));
        // Focus the first empty field, otherwise the first field
        Object obj = null;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            CharSequence text = ((EditText) next).getText();
            Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
            if (text.length() == 0) {
                obj = next;
                break;
            }
        }
        EditText editText = (EditText) obj;
        if (editText != null) {
            editText.requestFocus();
        } else {
            // When no field is empty this focuses the first field; with an empty field list
            // nothing is focused.
            EditText editText2 = (EditText) c5.k_2.i(arrayList);
            if (editText2 != null) {
                editText2.requestFocus();
            }
        }
        Window window = alertDialog.getWindow();
        if (window != null) {
            // Mode 4 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens together with the
            // dialog.
            window.setSoftInputMode(4);
        }
    }
}
