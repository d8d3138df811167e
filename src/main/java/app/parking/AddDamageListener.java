package app.parking;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.UUID;

import kotlin.jvm.functions.Function1;

/**
 * The "Mark" button of DamageMarkerView's add dialog: adds a point of the picked type and note at
 * the tapped place (ratios of the view size), redraws and tells the view's listener.
 */
public final class AddDamageListener implements DialogInterface.OnClickListener {
    public final Spinner typeSpinner;
    public final EditText noteInput;
    public final DamageMarkerView view;
    public final float xRatio;
    public final float yRatio;
    public final Activity activity;

    public AddDamageListener(Spinner typeSpinner, EditText noteInput, DamageMarkerView view, float xRatio, float yRatio, Activity activity) {
        this.typeSpinner = typeSpinner;
        this.noteInput = noteInput;
        this.view = view;
        this.xRatio = xRatio;
        this.yRatio = yRatio;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object type = this.typeSpinner.getSelectedItem();
        // The id is the first 8 hex characters of a random UUID, e.g. "3f2a9c1e".
        String id = UUID.randomUUID().toString().substring(0, 8);
        // With no item selected the type is "". Positions are stored as ratios, not pixels, so the
        // point keeps its place when the view is resized.
        this.view.markers.add(new Marker(id, this.xRatio, this.yRatio, type == null ? "" : type.toString(), this.noteInput.getText().toString().trim()));
        this.view.invalidate();
        Function1 listener = this.view.onMarkersChangedListener;
        // The listener is optional. It is told only after the redraw has been requested.
        if (listener != null) {
            listener.invoke(this.view.getMarkers());
        }
    }
}
