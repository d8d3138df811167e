/*
 * Robolectric tests of the licence screen, the licence banner on the main screen and the licence
 * gate on other screens. They run against a local RefusingLicenseServer whose base URL is passed
 * in through the lisans.sunucu system property. Each test starts from TestUi.freshStart, with
 * ShadowStoredLicense.state cleared and no LicenseManager check running, and counts server
 * requests by path through asked. Background checks post their answers to the main looper, so
 * waitFor sleeps and idles in turn until a condition holds. Tests that need a stored licence
 * install ShadowStoredLicense and set its static state before building the activity.
 */
package com.bradetor.otoparkkolay;

import static com.bradetor.otoparkkolay.TestUi.click;
import static com.bradetor.otoparkkolay.TestUi.dialog;
import static com.bradetor.otoparkkolay.TestUi.idle;
import static com.bradetor.otoparkkolay.TestUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.parking.LicenseManager;
import app.parking.LicenseState;
import app.parking.ParkingRepository;
import app.parking.ShadowStoredLicense;
import app.parking.ViewFactory;
import licenseserver.RefusingLicenseServer;

@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {
    /**
     * One day in milliseconds, used to place licence times relative to the current time.
     */
    private static final long DAY = 86400000L;
    /**
     * Built fresh for each test and stopped in tearDown; its paths list records each request path
     * so asked can count them.
     */
    private RefusingLicenseServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        TestUi.freshStart();
        // The field is static, so it is cleared here; otherwise a licence set by one test would
        // still be seen by the next.
        ShadowStoredLicense.state = null;
        app = RuntimeEnvironment.getApplication();
        server = new RefusingLicenseServer(0);
        // Points the licence client at the local server; tearDown clears the property before
        // stopping the server.
        System.setProperty("lisans.sunucu", server.baseUrl());
        // Waits until no licence check is running, so a check left over from an earlier test is
        // not counted against this one.
        waitFor(() -> !LicenseManager.inProgress.get());
    }

    @After
    public void tearDown() {
        System.clearProperty("lisans.sunucu");
        server.stop();
    }

    /** Idles the main looper, where the background checks post their answers, until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds in all, before the final assertion fails
        // the test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Fails here if the condition never held, instead of letting later assertions run against
        // a half-finished check.
        assertTrue(done.getAsBoolean());
    }

    private long asked(String endpoint) {
        // Counts exact matches of the full path, so asked("/check") counts only requests to
        // /api/parking/check.
        return server.paths.stream().filter(("/api/parking" + endpoint)::equals).count();
    }

    /** Starts the licence screen and waits for the check it runs once on opening. */
    private LicenseActivity start() throws InterruptedException {
        LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        // The check the screen runs on opening must have reached the server exactly once and
        // finished, shown by verificationStarted going false, before the test reads the screen.
        waitFor(() -> asked("/check") == 1 && !activity.verificationStarted);
        return activity;
    }

    private static boolean shows(Activity activity, String text) {
        // Matches a substring of any text in the window, so a status line with extra words around
        // the text still counts.
        return texts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void showsStatusAndDeviceKeyCopiesItAndBuysOnWhatsApp() throws Exception {
        LicenseActivity activity = start();
        String key = LicenseManager.getDeviceKey(activity);
        assertTrue(shows(activity, "Verification Required"));
        assertTrue(shows(activity, key));
        // Copying must put on the clipboard the same device key the screen shows.
        click(activity, "Copy ID");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(key, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The buy button opens a view intent to a WhatsApp link whose message carries the device
        // key.
        click(activity, "WhatsApp");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("https://wa.me/15550100000?text="));
        assertTrue(intent.getDataString().contains(key));
    }

    @Test
    public void activationRefusesAMalformedKeyOnTheSpotAndShowsTheServersRefusal() throws Exception {
        LicenseActivity activity = start();
        // Only three groups after the prefix, one fewer than the example format.
        activity.licenseKeyInput.setText("KOY-AB12-CD34");
        click(activity, "Activate");
        assertEquals("Invalid key format. Example: KOY-XXXX-XXXX-XXXX", ShadowToast.getTextOfLatestToast());
        // The malformed key is refused on the device, before any activation request is sent.
        assertEquals(0, asked("/activate"));
        // Lower case and surrounding spaces still pass the format check, so exactly one activation
        // request reaches the server.
        activity.licenseKeyInput.setText(" koy-ab12-cd34-ef56 ");
        click(activity, "Activate");
        // This toast comes from the server's refusal, which is posted back on the main looper.
        waitFor(() -> "License key not found. Please check or purchase a license.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, asked("/activate"));
        assertFalse(activity.verificationStarted);
        // A refused activation writes nothing to the lisans_sunucu preferences, and the screen
        // still asks for verification.
        assertTrue(app.getSharedPreferences("lisans_sunucu", 0).getAll().isEmpty());
        assertTrue(shows(activity, "Verification Required"));
    }

    @Test
    public void refreshRunsTheCheckAgain() throws Exception {
        LicenseActivity activity = start();
        click(activity, "🔄 Refresh");
        // Refresh sends a second check; with no licence held, nothing is written to lisans_sunucu.
        waitFor(() -> asked("/check") == 2 && !activity.verificationStarted);
        assertTrue(app.getSharedPreferences("lisans_sunucu", 0).getAll().isEmpty());
    }

    @Test
    @Config(shadows = ShadowStoredLicense.class, instrumentedPackages = "app.parking")
    public void showsALicenceWithItsMaskedKey() throws Exception {
        long now = LicenseManager.INSTANCE.currentTime(app);
        // The masked key passed as the last value is what the screen shows beside the licensed
        // status.
        ShadowStoredLicense.state = new LicenseState(now, now, now, now + 30 * DAY, "licensed", "KOY-****-****-EF56");
        LicenseActivity activity = start();
        assertTrue(shows(activity, "✓ Licensed"));
        assertTrue(shows(activity, "KOY-****-****-EF56"));
    }

    @Test
    public void withoutAValidLicenceGatedActionsShowTheDialog() throws Exception {
        // A stored payload for this device claiming a licensed status, written straight into
        // lisans_sunucu under p with a signature under sig.
        String payload = new JSONObject().put("d", LicenseManager.getDeviceKey(app)).put("s", "licensed").put("fs", 0)
                .put("te", 0).put("now", 0).put("exp", Long.MAX_VALUE).put("k", "KOY-****").toString();
        app.getSharedPreferences("lisans_sunucu", 0).edit().putString("p", payload)
                .putString("sig", Base64.encodeToString(new byte[64], 0)).commit();
        // Opening check-in shows the License Required dialog at once, saying the status could not
        // be verified.
        CheckInActivity checkIn = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        assertTrue(texts(dialog()).contains("License Required"));
        assertTrue(texts(dialog()).stream().anyMatch(t -> t.startsWith("License status could not be verified.")));
        // The dialog's button opens the licence screen and finishes check-in.
        click(dialog(), "License Screen");
        assertEquals(LicenseActivity.class.getName(), shadowOf(checkIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(checkIn.isFinishing());

        // Clears the recorded dialogs so that dialog() returns the one the subscribers screen
        // opens next.
        ShadowDialog.reset();
        SubscribersActivity subscribers = Robolectric.buildActivity(SubscribersActivity.class).setup().get();
        // On this screen the gate is reached through the + New action, and Cancel leaves the
        // screen open.
        click(subscribers, "+ New");
        assertTrue(texts(dialog()).contains("License Required"));
        click(dialog(), "Cancel");
        assertFalse(subscribers.isFinishing());
    }

    @Test
    @Config(shadows = ShadowStoredLicense.class, instrumentedPackages = "app.parking")
    public void bannerFollowsTheStatusAndTheTrialDaysRoundUpAndIgnoreAClockSetBack() throws Exception {
        long now = LicenseManager.INSTANCE.currentTime(app);
        // The second time given is five days and one minute ahead; that remainder rounds up to 6
        // days left, shown in the info colour.
        ShadowStoredLicense.state = new LicenseState(now, now + 5 * DAY + 60000, now, now + 30 * DAY, "trial", null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("⏳ Trial · 6 days left", main.licenseView.getText().toString());
        assertEquals(ViewFactory.COLOR_INFO, main.licenseView.getCurrentTextColor());
        // The clock was once a day later and has been set back: the trial keeps counting from then.
        app.getSharedPreferences("trial", 0).edit().putLong("last", now + 3 * DAY).commit();
        // Pausing and resuming the main screen rebuilds the banner from the stored state.
        controller.pause().resume();
        // Counted from the later time now + 3 days, two days and one minute remain, which rounds
        // up to 3, now in the accent colour.
        assertEquals("⏳ Trial · 3 days left", main.licenseView.getText().toString());
        assertEquals(ViewFactory.COLOR_ACCENT, main.licenseView.getCurrentTextColor());
        app.getSharedPreferences("trial", 0).edit().putLong("last", now + 6 * DAY).commit();
        controller.pause().resume();
        // With the last time at now + 6 days the five-day trial is over; the banner turns to the
        // danger colour and check-in shows the trial-ended dialog.
        assertEquals("⛔ Trial ended · new records locked", main.licenseView.getText().toString());
        assertEquals(ViewFactory.COLOR_DANGER, main.licenseView.getCurrentTextColor());
        CheckInActivity checkIn = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        assertTrue(texts(dialog()).stream().anyMatch(t -> t.startsWith("The trial has ended.")));
        // A licensed state replaces the trial, and the banner reads Licensed in the success
        // colour.
        ShadowStoredLicense.state = new LicenseState(now, now, now, now + 30 * DAY, "licensed", null);
        controller.pause().resume();
        assertEquals("✓ Licensed", main.licenseView.getText().toString());
        assertEquals(ViewFactory.COLOR_SUCCESS, main.licenseView.getCurrentTextColor());
        // With no stored licence the banner asks to go online, and tapping it opens the licence
        // screen.
        ShadowStoredLicense.state = null;
        controller.pause().resume();
        assertEquals("⚠ License not verified · go online", main.licenseView.getText().toString());
        click(main.licenseBanner, "not verified");
        assertEquals(LicenseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = ShadowStoredLicense.class, instrumentedPackages = "app.parking")
    public void backgroundCheckRunsAtMostOncePerSixHoursAndRefreshesTheBanner() throws Exception {
        long now = LicenseManager.INSTANCE.currentTime(app);
        ShadowStoredLicense.state = new LicenseState(now, now, now, now + 30 * DAY, "licensed", null);
        // The last check was five hours ago, so opening the main screen makes no /check request.
        app.getSharedPreferences("lisans_sunucu", 0).edit().putLong("son_kontrol", System.currentTimeMillis() - 5 * 3600000L).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> !LicenseManager.inProgress.get());
        assertEquals(0, asked("/check"));
        // Six hours ago, so the next resume is due to run a check.
        app.getSharedPreferences("lisans_sunucu", 0).edit().putLong("son_kontrol", System.currentTimeMillis() - 6 * 3600000L).commit();
        // Resumed without idling, so the check's answer (CleanupRunnable 1) waits on the looper.
        main.onResume();
        // Until the check's answer is handled, the banner still reflects the licensed state set
        // above.
        assertEquals("✓ Licensed", main.licenseView.getText().toString());
        // Cleared before idling, so once the answer is handled the banner is rebuilt with no
        // stored licence and reads not verified.
        ShadowStoredLicense.state = null;
        waitFor(() -> !LicenseManager.inProgress.get() && main.licenseView.getText().toString().contains("not verified"));
        assertEquals(1, asked("/check"));
    }
}
