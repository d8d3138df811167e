/*
 * Sets up an input dialog at the moment it appears. It tints the neutral button with the danger
 * colour when a host pair is present, hands the positive button to an InputSubmitListener built
 * from the callback, fields and error view, focuses an input, and forces the soft keyboard up. The
 * work sits in onShow because an AlertDialog's getButton returns its buttons only after the dialog
 * has been shown.
 */
package app.parking;

import android.content.DialogInterface;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.appcompat.app.AlertDialog;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final Pair host;
    public final AlertDialog dialog;
    public final ArrayList fields;
    public final Function1 onValid;
    public final TextView errorView;

    public DialogShowListener(Pair host, AlertDialog alertDialog, ArrayList arrayList, Function1 onValid, TextView textView) {
        this.host = host;
        this.dialog = alertDialog;
        this.fields = arrayList;
        this.onValid = onValid;
        this.errorView = textView;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        Pair host = this.host;
        AlertDialog alertDialog = this.dialog;
        if (host != null) {
            // -3 is DialogInterface.BUTTON_NEUTRAL; the null check covers dialogs built without a
            // neutral button.
            TextView neutralButton = alertDialog.getButton(-3);
            if (neutralButton != null) {
                neutralButton.setTextColor(ViewFactory.COLOR_DANGER);
            }
        }
        TextView button = alertDialog.getButton(-1);
        ArrayList arrayList = this.fields;
        Function1 onValid = this.onValid;
        // A click listener set directly on the positive button replaces the dialog's default
        // handler, so tapping it no longer dismisses the dialog by itself.
        button.setOnClickListener(new InputSubmitListener(onValid, arrayList, alertDialog, this.errorView));
        // Focus the first empty field, otherwise the first field
        Object obj = null;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // Every element of fields is cast to EditText; any other view type in the list throws
            // ClassCastException here.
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
            // firstOrNull yields null for an empty field list, in which case no view gets focus.
            EditText editText2 = (EditText) CollectionsKt.firstOrNull(arrayList);
            if (editText2 != null) {
                editText2.requestFocus();
            }
        }
        Window window = alertDialog.getWindow();
        if (window != null) {
            // 4 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens together with the
            // dialog.
            window.setSoftInputMode(4);
        }
    }
}
