/*
 * Click handler for a dialog's confirm button. It reads each input field, trims the text and
 * passes the values to a validator. The dialog closes when the validator accepts the values, and
 * otherwise the returned error is shown.
 */
package app.parking;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class InputSubmitListener implements View.OnClickListener {
    public final Function1 validator;
    /**
     * Each element is cast to EditText on click, so the list must hold only EditText views. The
     * list order fixes the position of each value handed to the validator.
     */
    public final ArrayList inputs;
    public final AlertDialog dialog;
    public final TextView resultView;

    public InputSubmitListener(Function1 callback, ArrayList arrayList, AlertDialog alertDialog, TextView textView) {
        this.validator = callback;
        this.inputs = arrayList;
        this.dialog = alertDialog;
        this.resultView = textView;
    }

    @Override
    public final void onClick(View view) {
        ArrayList arrayList = this.inputs;
        ArrayList values = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object input = arrayList.get(i);
            i++;
            values.add(StringsKt.trim(((EditText) input).getText().toString()).toString());
        }
        // The validator returns an error message, or null when the input was accepted
        String error = (String) this.validator.invoke(values);
        if (error == null) {
            this.dialog.dismiss();
            return;
        }
        TextView textView = this.resultView;
        textView.setText(error);
        // Makes the error view visible in case it starts hidden. The dialog stays open so the user
        // can correct the input and press again.
        textView.setVisibility(View.VISIBLE);
    }
}
