/*
 * Removes one damage point from a DamageMarkerView when a dialog button is pressed, then redraws
 * the view and passes its current marker list to the change listener, if one is set.
 */
package app.parking;

import android.app.Activity;
import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

/**
 * The "Remove" button of DamageMarkerView's point dialog: removes the point at index, redraws and
 * tells the view's listener.
 */
public final class DeleteMarkerListener implements DialogInterface.OnClickListener {
    public final DamageMarkerView view;
    public final int index;
    public final Activity activity;

    public DeleteMarkerListener(DamageMarkerView view, int index, Activity activity) {
        this.view = view;
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An index outside the current list leaves everything as it is, so a stale index cannot
        // throw.
        if (this.index < 0 || this.index >= this.view.markers.size()) {
            return;
        }
        this.view.markers.remove(this.index);
        this.view.invalidate();
        Function1 listener = this.view.onMarkersChangedListener;
        if (listener != null) {
            listener.invoke(this.view.getMarkers());
        }
    }
}
