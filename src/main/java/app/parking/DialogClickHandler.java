/*
 * Dialog button handler whose action is fixed by kind. Kind 0 closes the app's task. Kind 1 sends
 * a device report through a wa.me link and then closes the task. Any other value opens the system
 * screen that allows installs from unknown sources for this package. Launch failures are ignored.
 */
package app.parking;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;

    public DialogClickHandler(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                this.activity.finishAffinity();
                return;
            case 1:
                Activity activity = this.activity;
                String release = Build.VERSION.RELEASE;
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                // The message carries the Android release, manufacturer and model, so the report
                // names the device.
                String message = "Otopark & Yıkama Kolay, Android " + release + " (" + manufacturer + " " + model + ") telefonumda desteklenmiyor uyarısı verdi.";
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://wa.me/900000000000?text=" + Uri.encode(message))));
                } catch (Exception ignored) {
                }
                // Runs whether or not the link opened, because the exception above is swallowed.
                activity.finishAffinity();
                return;
            default:
                Activity activity2 = this.activity;
                try {
                    // The "package:" URI opens this app's own entry in that settings screen, not
                    // the general list.
                    activity2.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity2.getPackageName())));
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }
}
