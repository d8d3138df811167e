package com.bradetor.otoparkkolay;

import androidx.appcompat.app.AppCompatActivity;

/** Daily, monthly and by-plate reports. */
public final class ReportsActivity extends AppCompatActivity {
    public static final int INITIAL_TAB = 0;
    public int selectedTab;
    public int dayOffset;
    /** 1-12. */
    public int month;
    public int year;

    public final void updateTabHighlights() {
    }

    public final void renderSelectedTab() {
    }

    public final void buildDailyView() {
    }

    public final void buildMonthlyView() {
    }
}
