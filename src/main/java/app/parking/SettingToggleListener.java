package app.parking;

import android.widget.CompoundButton;

import com.bradetor.otoparkkolay.SettingsActivity;

/**
 * The settings screen's two feedback checkboxes: kind 0 stores "ses" (sounds), kind 1 "titresim"
 * (vibration), which FeedbackPlayer reads.
 */
public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity activity;
    public final int kind;

    public SettingToggleListener(SettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Any kind other than 0 writes "titresim". FeedbackPlayer reads the same "ayarlar" file;
        // apply() writes to disk in the background.
        this.activity.getSharedPreferences("ayarlar", 0).edit().putBoolean(this.kind == 0 ? "ses" : "titresim", checked).apply();
    }
}
