/*
 * Tests the plate scanner screen in three ways: manual entry through its keyboard dialog, the
 * torch and close buttons, and a camera run in which a drawn plate picture is read and handed back
 * to check-in. Plates reach the test through the static CallbackHolder.callback, which expectPlate
 * fills with a callback that appends to delivered. Views are located by their visible text with
 * find. The main looper is idled after clicks so that posted work runs before the asserts.
 */
package com.bradetor.otoparkkolay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.parking.PlateCallback;
import app.parking.ShadowTrialLicense;
import app.receipt.CallbackHolder;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {
    /**
     * Plates the callback received, in order; each test instance gets a fresh list.
     */
    private final List<String> delivered = new ArrayList<>();

    private void expectPlate() {
        // Replaces whatever callback the static holder held, so only this test's plates are
        // recorded.
        CallbackHolder.callback = new PlateCallback(3, (kotlin.jvm.functions.Function1<String, Unit>) plate -> {
            delivered.add(plate);
            return Unit.INSTANCE;
        });
    }

    @Test
    public void manualEntryDeliversTheNormalizedPlate() {
        expectPlate();
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        find(activity.getWindow().getDecorView(), "⌨").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the dialog leaves the scanner's analyzing flag set.
        assertTrue(activity.scanner.analyzing);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = (EditText) find(dialog.getWindow().getDecorView(), null);
        // Padding, inner spaces and lower case are all removed, so one plate, 34ABC123, is
        // delivered and the screen finishes.
        field.setText(" 34 abc 123 ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("34ABC123"), delivered);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTorchTogglesAndTheCrossCloses() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        View torch = find(activity.getWindow().getDecorView(), "🔦");
        torch.performClick();
        assertTrue(activity.torchOn);
        // While it is on, the torch button is drawn at full alpha.
        assertEquals(1f, torch.getAlpha(), 0f);
        torch.performClick();
        assertFalse(activity.torchOn);
        find(activity.getWindow().getDecorView(), "✕").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = ShadowTrialLicense.class, instrumentedPackages = "app.parking")
    public void thePlateInFrontOfTheCameraReachesCheckIn() throws Exception {
        // Draws a 640×480 dark frame with a white plate area and bold black 64px text, then writes
        // it as a lossless PNG to a temp file.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(80, 190, 560, 290, paint);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(64);
        canvas.drawText("34 ABC 123", 110, 265, paint);
        File file = File.createTempFile("plaka", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CheckInActivity checkIn = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        // The camera button in check-in starts the scanner. Its intent is reused to build the
        // scanner, and the plate read there later appears in this check-in's plate field.
        find(checkIn.getWindow().getDecorView(), "📷").performClick();
        Intent scan = shadowOf(checkIn).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The picture path reaches the scanner through this system property. It is set only while
        // the scanner is built and polled, and cleared in finally so later tests do not inherit
        // it.
        System.setProperty("kamera.goruntu.dosyasi", file.getPath());
        ActivityController<ScanActivity> controller;
        try {
            controller = Robolectric.buildActivity(ScanActivity.class, scan).setup();
            // Polls for at most 600 rounds of 50 ms, about 30 seconds, idling the main looper so
            // results posted to it are handled. It stops as soon as the scanner finishes.
            for (int i = 0; i < 600 && !controller.get().isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } finally {
            System.clearProperty("kamera.goruntu.dosyasi");
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertEquals("34ABC123", checkIn.etPlate.getText().toString());
        controller.destroy();
    }

    /** The first TextView whose text contains the given text, or the first EditText when null. */
    static View find(View view, String text) {
        // Searches depth-first, checking a parent before its children. Buttons and edit fields
        // also match as TextViews, and null is returned when nothing matches.
        if (text == null ? view instanceof EditText : view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
