package com.bradetor.otoparkkolay;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Test helpers for the input dialogs: fill their fields in order, press their buttons. */
public final class DialogForm {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private DialogForm() {
    }

    /** Sets the fields of the dialog shown last (null leaves a field as it is), then presses OK. */
    public static void submit(String... values) {
        List<EditText> fields = fields(TestUi.dialog());
        // Values go to the fields by position. Extra fields, and null values, keep their text.
        for (int i = 0; i < values.length; i++) if (values[i] != null) fields.get(i).setText(values[i]);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    public static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        // Runs the work the click posted before the test checks its result.
        TestUi.idle();
    }

    public static boolean showing() {
        return ShadowDialog.getLatestDialog().isShowing();
    }

    /** The EditTexts under the view, in order. */
    public static List<EditText> fields(View root) {
        List<EditText> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
