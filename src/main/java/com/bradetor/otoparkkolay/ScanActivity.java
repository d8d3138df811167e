/*
 * Shows a live camera view under a scan frame for reading a vehicle plate, with close, torch and
 * manual-entry controls. onCreate builds the layered layout and creates the CameraController. It
 * then starts the camera at once or asks for the camera permission first. A plate found by the
 * camera goes through deliverPlate, which passes it to the callback left in CallbackHolder and
 * closes the screen. onDestroy stops the analysis executor and closes the recognizer.
 */
package com.bradetor.otoparkkolay;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import app.parking.CameraController;
import app.parking.ClickHandler;
import app.parking.ItemClickListener;
import app.parking.PlateCallback;
import app.parking.ScanAction;
import app.parking.ScanOverlayView;
import app.parking.ViewFactory;
import app.receipt.CallbackHolder;
import common.Localizer;
import kotlin.Unit;

/**
 * Camera plate scanner: the camera preview under a scan frame, with close, torch and manual entry.
 * The plate read or typed goes to the PlateCallback the opening screen left in CallbackHolder, and
 * the screen closes.
 */
public final class ScanActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Created in onCreate before the camera is started; onDestroy reads its executor and analyzer.
     */
    public CameraController scanner;
    /** Whether the torch is on; ItemClickListener kind 8 toggles it. */
    public boolean torchOn;
    /**
     * Held as a field so the permission result can start the camera into the same view.
     */
    public PreviewView previewView;
    /**
     * Registered as a field initializer, because AndroidX requires result launchers to be
     * registered before the activity starts. On denial only a toast is shown, and manual entry
     * still works.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
        if (granted) {
            scanner.startCamera(previewView);
        } else {
            Toast.makeText(this, Localizer.text("Kamera izni verilmedi; plakayı elle girebilirsiniz", "Camera permission denied; you can type the plate"), Toast.LENGTH_LONG).show();
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Children of the FrameLayout draw in the order added: preview, scan frame overlay, top
        // bar, bottom bar. -1 is MATCH_PARENT.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        previewView = new PreviewView(this);
        root.addView(previewView, new FrameLayout.LayoutParams(-1, -1));
        root.addView(new ScanOverlayView(this), new FrameLayout.LayoutParams(-1, -1));
        int pad = ViewFactory.dpToPx(this, 16);

        LinearLayout topBar = new LinearLayout(this);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setPadding(pad, pad, pad, pad);
        TextView close = ViewFactory.createTextView(this, "✕", 22f, Color.WHITE, true);
        close.setOnClickListener(new ClickHandler(4, this));
        topBar.addView(close);
        TextView title = ViewFactory.createTextView(this, Localizer.text("Plaka Okut", "Scan Plate"), 18f, Color.WHITE, true);
        title.setGravity(Gravity.CENTER);
        topBar.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
        TextView torch = ViewFactory.createTextView(this, "🔦", 22f, Color.WHITE, false);
        // Dimmed start for the torch icon, matching torchOn being false.
        torch.setAlpha(0.6f);
        // The torch view itself is passed, so the kind 8 handler can change its look as it
        // toggles.
        torch.setOnClickListener(new ItemClickListener(this, torch, 8));
        topBar.addView(torch);
        root.addView(topBar, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));

        LinearLayout bottomBar = new LinearLayout(this);
        bottomBar.setOrientation(LinearLayout.VERTICAL);
        bottomBar.setPadding(pad, pad, pad, pad);
        TextView hint = ViewFactory.createTextView(this, Localizer.text("Plakayı çerçevenin içine getirin", "Fit the plate inside the frame"), 14f, Color.WHITE, false);
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(0, 0, 0, pad / 2);
        bottomBar.addView(hint);
        // ScanAction kind 0 handles typing the plate for a camera that cannot read it.
        bottomBar.addView(ViewFactory.createPrimaryButton(this, Localizer.text("⌨ Elle Gir", "⌨ Type Plate"), new ScanAction(this, 0)));
        root.addView(bottomBar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        setContentView(root);

        // The controller reports results as untyped objects. They are cast to a String plate and a
        // Boolean fuzzy flag before deliverPlate.
        scanner = new CameraController(this, (plate, fuzzy) -> {
            deliverPlate((String) plate, (Boolean) fuzzy);
            return Unit.INSTANCE;
        });
        // The camera is started at once only when the permission is already held; otherwise
        // starting waits for permissionLauncher's result.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scanner.startCamera(previewView);
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The analysis thread and the recognizer go with the screen; startCamera makes new ones.
        if (scanner.executor != null) {
            scanner.executor.shutdown();
        }
        // The analyzer may be unset, so it is checked before its recognizer is closed.
        if (scanner.plateAnalyzer != null) {
            scanner.plateAnalyzer.recognizer.close();
        }
    }

    /** Hands the plate to the screen that opened the scanner (once) and closes. */
    public final void deliverPlate(String plate, boolean fuzzy) {
        // The holder is read and cleared before the callback runs. A later delivery finds null and
        // only finishes the screen.
        PlateCallback callback = CallbackHolder.callback;
        CallbackHolder.callback = null;
        if (callback != null) {
            callback.onPlateDetected(plate, fuzzy);
        }
        // Runs with or without a callback, so the scanner always closes after a delivery.
        finish();
    }
}
