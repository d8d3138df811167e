// Stand-in for CameraX (androidx.camera:camera-lifecycle), which no registry serves. The device
// has no camera: its frames come from an image file named by the "kamera_goruntu_dosyasi" key of
// the app's "ayarlar" preferences, or else by the system property "kamera.goruntu.dosyasi". While
// the lifecycle owner is started, bindToLifecycle hands that image to the bound ImageAnalysis as
// one frame after another, the next once the last is closed (keep only latest). With no file it
// delivers no frames. The torch is accepted and does nothing.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;

public final class ProcessCameraProvider {
    private static volatile int binding;
    private final Context context;

    private ProcessCameraProvider(Context context) {
        this.context = context;
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ProcessCameraProvider provider = new ProcessCameraProvider(context.getApplicationContext());
        return CallbackToFutureAdapter.getFuture(completer -> completer.set(provider));
    }

    public void unbindAll() {
        binding++;
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        String path = context.getSharedPreferences("ayarlar", 0).getString("kamera_goruntu_dosyasi", System.getProperty("kamera.goruntu.dosyasi"));
        Bitmap frame = null;
        try {
            byte[] image = Files.readAllBytes(new File(path).toPath());
            frame = BitmapFactory.decodeByteArray(image, 0, image.length);
        } catch (Exception noFile) {
            // No file named, or none there: no frames.
        }
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis && frame != null) deliver(owner.getLifecycle(), (ImageAnalysis) useCase, frame, binding);
        }
        CameraControl control = torch -> CallbackToFutureAdapter.getFuture(completer -> completer.set(null));
        return () -> control;
    }

    private void deliver(Lifecycle lifecycle, ImageAnalysis analysis, Bitmap frame, int bound) {
        Semaphore free = new Semaphore(1);
        ImageInfo info = () -> 0;
        ImageProxy proxy = new ImageProxy() {
            @Override public void close() { free.release(); }
            @Override public int getWidth() { return frame.getWidth(); }
            @Override public int getHeight() { return frame.getHeight(); }
            @Override public ImageInfo getImageInfo() { return info; }
            @Override public Bitmap toBitmap() { return frame; }
        };
        Thread thread = new Thread(() -> {
            try {
                while (binding == bound && lifecycle.getCurrentState() != Lifecycle.State.DESTROYED) {
                    Thread.sleep(100);
                    if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED) && analysis.analyzer != null && free.tryAcquire()) {
                        analysis.executor.execute(() -> analysis.analyzer.analyze(proxy));
                    }
                }
            } catch (Exception stopped) {
                // An interrupt or a shut-down executor ends the frames.
            }
        }, "camera-frames");
        thread.setDaemon(true);
        thread.start();
    }
}
