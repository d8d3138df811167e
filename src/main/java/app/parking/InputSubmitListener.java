package app.parking;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class InputSubmitListener implements View.OnClickListener {
    public final Function1 validator;
    public final ArrayList inputs;
    public final e.g_2 dialog;
    public final TextView resultView;

    public InputSubmitListener(Function1 callback, ArrayList arrayList, e.g_2 alertDialog, TextView textView) {
        this.validator = callback;
        this.inputs = arrayList;
        this.dialog = alertDialog;
        this.resultView = textView;
    }

    @Override
    public final void onClick(View view) {
        ArrayList arrayList = this.inputs;
        ArrayList values = new ArrayList<>(c5.m_2.f(arrayList));
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object input = arrayList.get(i);
            i++;
            values.add(v5.e_2.y(((EditText) input).getText().toString()).toString());
        }
        // The validator returns an error message, or null when the input was accepted
        String error = (String) this.validator.invoke(values);
        if (error == null) {
            this.dialog.dismiss();
            return;
        }
        TextView textView = this.resultView;
        textView.setText(error);
        textView.setVisibility(View.VISIBLE);
    }
}
