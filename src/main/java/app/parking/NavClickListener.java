/*
 * Click handler bound to one ReportsActivity that changes the activity's date fields and then
 * rebuilds the matching report view, with the action fixed at construction choosing which. Actions
 * 0 and 1 set dayOffset to 0 or -1 and call buildDailyView; action 2 and any other value step the
 * month back or forward, wrapping across the year, and call buildMonthlyView.
 */
package app.parking;

import android.view.View;

import com.bradetor.otoparkkolay.ReportsActivity;

public final class NavClickListener implements View.OnClickListener {
    // 0 and 1 set the day offset, 2 and 3 step the month back or forward
    public final int action;
    public final ReportsActivity activity;

    public NavClickListener(ReportsActivity reportsActivity, int i) {
        this.action = i;
        this.activity = reportsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                ReportsActivity reportsActivity = this.activity;
                reportsActivity.dayOffset = 0;
                reportsActivity.buildDailyView();
                return;
            }
            case 1: {
                ReportsActivity reportsActivity = this.activity;
                reportsActivity.dayOffset = -1;
                reportsActivity.buildDailyView();
                return;
            }
            case 2: {
                ReportsActivity reportsActivity = this.activity;
                int previous = reportsActivity.month - 1;
                reportsActivity.month = previous;
                // Stepping back from month 1 of year Y gives month 12 of year Y-1.
                if (previous < 1) {
                    reportsActivity.month = 12;
                    reportsActivity.year--;
                }
                reportsActivity.buildMonthlyView();
                return;
            }
            // Any action other than 0, 1 or 2 lands here; stepping forward from month 12 of year Y
            // gives month 1 of year Y+1.
            default: {
                ReportsActivity reportsActivity = this.activity;
                int next = reportsActivity.month + 1;
                reportsActivity.month = next;
                if (next > 12) {
                    reportsActivity.month = 1;
                    reportsActivity.year++;
                }
                reportsActivity.buildMonthlyView();
                return;
            }
        }
    }
}
