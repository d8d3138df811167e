/*
 * One listener class serves three screens. classId picks the host type to cast to, and value is
 * the tab, operation mode or filter mode applied to it. A host of the wrong type for its classId
 * throws ClassCastException on click.
 */
package app.parking;

import android.view.View;

import com.bradetor.otoparkkolay.ReportsActivity;
import com.bradetor.otoparkkolay.SettingsActivity;
import com.bradetor.otoparkkolay.SubscribersActivity;

import androidx.appcompat.app.AppCompatActivity;
import common.Localizer;

public final class ModeClickListener implements View.OnClickListener {
    public final int classId;
    public final AppCompatActivity host;
    public final int value;

    /**
     * The int arguments arrive as (value, classId), the reverse of the field order.
     */
    public ModeClickListener(AppCompatActivity baseActivity, int i, int i2) {
        this.classId = i2;
        this.host = baseActivity;
        this.value = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                ReportsActivity reportsActivity = (ReportsActivity) this.host;
                reportsActivity.selectedTab = this.value;
                reportsActivity.updateTabHighlights();
                // selectedTab is set first, then highlights and content are redrawn from it.
                reportsActivity.renderSelectedTab();
                return;
            case 1:
                SettingsActivity activity = (SettingsActivity) this.host;
                int i = SettingsActivity.REQUEST_CODE;
                int i2 = this.value;
                // apply() updates the in-memory preferences at once and saves to disk in the
                // background, so the screen rebuilt by recreate() can already read the new
                // "calisma_modu" value.
                activity.getSharedPreferences("ayarlar", 0).edit().putInt("calisma_modu", i2).apply();
                android.widget.Toast.makeText(activity, Localizer.text("Çalışma modu güncellendi", "Operation mode updated"), 0).show();
                activity.recreate();
                return;
            default:
                SubscribersActivity subscribersActivity = (SubscribersActivity) this.host;
                // filterMode is set before the layout is rebuilt and the list refreshed.
                subscribersActivity.filterMode = this.value;
                subscribersActivity.buildLayout();
                subscribersActivity.refreshList();
                return;
        }
    }
}
