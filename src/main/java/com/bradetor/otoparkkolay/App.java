/*
 * At startup, reads the saved language choice into AppSettings.english. It then installs a
 * CrashLogger as the default uncaught-exception handler and passes it the handler that was set
 * before.
 */
package com.bradetor.otoparkkolay;

import android.app.Application;

import app.receipt.AppSettings;

import app.parking.CrashLogger;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class App extends Application {
    public static final int DEFAULT_STATE = 0;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Reads int key "dil" from the "ayarlar" preferences; a missing key counts as 0, so the
        // device locale decides.
        int langPref = getSharedPreferences("ayarlar", 0).getInt("dil", 0);
        // 1 forces Turkish, 2 forces English, anything else follows the device language.
        boolean english;
        if (langPref == 1) {
            english = false;
        } else if (langPref == 2) {
            english = true;
        } else {
            // The result is English unless the device language is Turkish.
            english = true ^ Intrinsics.areEqual(Locale.getDefault().getLanguage(), "tr");
        }
        AppSettings.english = english;
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(this, defaultHandler));
    }
}
