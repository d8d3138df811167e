/*
 * Keeps the check-in activity's list of selected services in step with one catalog item's checkbox
 * and recalculates the service total after every change.
 */
package app.parking;

import android.widget.CompoundButton;

import com.bradetor.otoparkkolay.CheckInActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SelectionChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckInActivity activity;
    public final ServiceCatalogItem item;

    public SelectionChangeListener(CheckInActivity checkInActivity, ServiceCatalogItem serviceCatalogItem) {
        this.activity = checkInActivity;
        this.item = serviceCatalogItem;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CheckInActivity checkInActivity = this.activity;
        // The listener changes the activity's own list directly, so the list updateServiceTotal
        // reads already includes the change.
        ArrayList arrayList = checkInActivity.selectedServices;
        int i = CheckInActivity.DEFAULT_FLAGS;
        Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
        ServiceCatalogItem serviceCatalogItem = this.item;
        if (isChecked) {
            arrayList.add(serviceCatalogItem);
        } else {
            // ArrayList.remove drops the first element equal to the item and does nothing if none
            // matches.
            arrayList.remove(serviceCatalogItem);
        }
        // Runs for both checking and unchecking, so the total is recalculated after every toggle.
        checkInActivity.updateServiceTotal();
    }
}
