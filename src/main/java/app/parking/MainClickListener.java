/*
 * Handles clicks on main-screen controls by switching on classId. Values 0 and 1 open the settings
 * and license screens, and 2, 3 and 4 each set a different record filter key and redraw. Any other
 * value opens the reports screen.
 */
package app.parking;

import android.content.Intent;
import android.view.View;

import com.bradetor.otoparkkolay.LicenseActivity;
import com.bradetor.otoparkkolay.MainActivity;
import com.bradetor.otoparkkolay.ReportsActivity;
import com.bradetor.otoparkkolay.SettingsActivity;

public final class MainClickListener implements View.OnClickListener {
    /**
     * Fixed per listener instance at construction; it decides the screen opened or the filter key
     * applied.
     */
    public final int classId;
    public final MainActivity activity;

    public MainClickListener(MainActivity mainActivity, int i) {
        this.classId = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                int i0 = MainActivity.DEFAULT_INDEX;
                this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
                return;
            case 1:
                MainActivity mainActivity = this.activity;
                int i = MainActivity.DEFAULT_INDEX;
                mainActivity.startActivity(new Intent(mainActivity, LicenseActivity.class));
                return;
            case 2:
                int i2 = MainActivity.DEFAULT_INDEX;
                // Each filter case assigns filterKey before calling updateFilterStyles and
                // refreshRecords; the three cases differ only in the key string.
                this.activity.filterKey = "TUMU";
                this.activity.updateFilterStyles();
                this.activity.refreshRecords();
                return;
            case 3:
                int i3 = MainActivity.DEFAULT_INDEX;
                // Same three steps as above, with the "YIKAMA" key.
                this.activity.filterKey = "YIKAMA";
                this.activity.updateFilterStyles();
                this.activity.refreshRecords();
                return;
            case 4:
                int i4 = MainActivity.DEFAULT_INDEX;
                // Same three steps, with the "HAZIR" key.
                this.activity.filterKey = "HAZIR";
                this.activity.updateFilterStyles();
                this.activity.refreshRecords();
                return;
            default:
                int i5 = MainActivity.DEFAULT_INDEX;
                // Every classId not matched above, negatives included, opens the reports screen.
                this.activity.startActivity(new Intent(this.activity, ReportsActivity.class));
                return;
        }
    }
}
