/*
 * Checks two things App.onCreate sets up. The first is the English flag in AppSettings, taken from
 * the dil preference. The second is a default uncaught-exception handler that writes the crash to
 * cokme.log in the external files directory and then hands it to the handler installed before.
 */
package com.bradetor.otoparkkolay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.receipt.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void languageFollowsTheDilSetting() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The setting is committed before onCreate so that the call reads it. dil 1 leaves English
        // off, and dil 2 turns it on.
        app.getSharedPreferences("ayarlar", 0).edit().putInt("dil", 1).commit();
        app.onCreate();
        assertFalse(AppSettings.english);
        app.getSharedPreferences("ayarlar", 0).edit().putInt("dil", 2).commit();
        app.onCreate();
        assertTrue(AppSettings.english);
    }

    @Test
    public void aCrashIsLoggedThenHandedOn() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A recording handler is installed before onCreate, so App finds it as the previous
        // handler to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try {
            app.onCreate();
            RuntimeException crash = new RuntimeException("boom");
            // Calls the handler that is the default after onCreate, the one App put in place.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn.get());
            String log = new String(Files.readAllBytes(new File(app.getExternalFilesDir(null), "cokme.log").toPath()), "UTF-8");
            assertTrue(log.contains("java.lang.RuntimeException: boom"));
        } finally {
            // Restores the process-wide default handler so that other tests see the original one.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
