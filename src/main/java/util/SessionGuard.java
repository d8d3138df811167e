package util;

import android.app.Activity;
import android.os.Build;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.parking.DialogClickHandler;
import common.Localizer;

/**
 * The check each screen's onCreate makes first. On an Android release older than MIN_SDK it takes
 * the screen over: it shows a "not supported" dialog whose buttons close the app (DialogClickHandler
 * kind 0) or open a WhatsApp support message and close it (kind 1), and returns true so the screen
 * builds nothing. Otherwise it returns false.
 */
public final class SessionGuard {
    /** Android 9: the app calls its APIs (PackageInfo.getLongVersionCode, VibrationEffect) unguarded. */
    public static final int MIN_SDK = 28;

    private SessionGuard() {
    }

    public static boolean intercept(Activity activity) {
        // Android 9 itself passes.
        if (Build.VERSION.SDK_INT >= MIN_SDK) {
            return false;
        }
        // Release, maker and model go into the message so the user can tell support which phone it
        // is.
        String device = "Android " + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + " " + Build.MODEL + ")";
        // Not cancelable: back or a tap outside cannot dismiss it, so only the two buttons leave.
        new MaterialAlertDialogBuilder(activity)
                .setTitle(Localizer.localize("Desteklenmeyen cihaz", "Unsupported device"))
                .setMessage(Localizer.localize("Bu uygulama Android 9 veya üzerini gerektirir. Telefonunuz: " + device + ".",
                        "This app needs Android 9 or later. Your phone: " + device + "."))
                .setCancelable(false)
                .setPositiveButton(Localizer.localize("Kapat", "Close"), new DialogClickHandler(activity, 0))
                .setNeutralButton(Localizer.localize("Destek (WhatsApp)", "Support (WhatsApp)"), new DialogClickHandler(activity, 1))
                .show();
        // True tells the caller to return from onCreate at once, leaving this dialog as the only
        // content.
        return true;
    }
}
