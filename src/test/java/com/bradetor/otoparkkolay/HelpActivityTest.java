/*
 * Tests for the help screen. The guide's section headings must render. The feedback button must
 * start a SENDTO mail whose body carries the app name and version, the Android release and the key
 * from LicenseManager.getDeviceKey. When no activity can take that intent, the address goes to the
 * clipboard and a toast explains why. Each test builds its own activity, and none touches the
 * repository.
 */
package com.bradetor.otoparkkolay;

import static com.bradetor.otoparkkolay.TestUi.click;
import static com.bradetor.otoparkkolay.TestUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.parking.LicenseManager;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    private HelpActivity start() {
        return Robolectric.buildActivity(HelpActivity.class).setup().get();
    }

    @Test
    public void theGuideShowsEverySection() {
        List<String> texts = texts(start().getWindow().getDecorView());
        // Spot-checks early, middle and last numbered sections plus the closing notices.
        assertTrue(texts.containsAll(List.of("Help", "1. First Setup (5 minutes)", "8. Subscribers", "18. Troubleshooting",
                "Important Fiscal & Legal Notice", "Got an idea, or found a problem?")));
    }

    @Test
    public void feedbackOpensAMailWithTheVersionDeviceAndKey() {
        HelpActivity activity = start();
        click(activity, "Send idea / bug report");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The URI is a bare "mailto:", and the recipient travels in EXTRA_EMAIL instead.
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Otopark & Yıkama Kolay 0.1.0\nAndroid "));
        assertTrue(body, body.contains("Device ID: " + LicenseManager.getDeviceKey(activity)));
    }

    @Test
    public void withNoMailAppTheAddressIsCopied() {
        HelpActivity activity = start();
        // With checkActivities(true), Robolectric fails startActivity for any intent that no
        // activity resolves. The screen therefore takes its fallback path and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(activity, "Send idea / bug report");
        assertNull(shadowOf(activity).getNextStartedActivity());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast only has to begin with the notice, so any text after it is left unchecked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No email app found."));
    }

    @Test
    public void backClosesTheScreen() {
        HelpActivity activity = start();
        click(activity, "‹");
        assertTrue(activity.isFinishing());
    }
}
