/*
 * Starts the camera preview on a scan screen. startCamera makes sure a live single-thread executor
 * exists, then requests the ProcessCameraProvider instance future. It registers a PrintJob on that
 * future, carrying the future, this controller, the preview view and the executor, to run on the
 * main thread once the future completes. The remaining fields are not assigned in this class.
 */
package app.parking;

import androidx.camera.core.Camera;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.bradetor.otoparkkolay.ScanActivity;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.work.scheduling.PrintJob;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CameraController {
    public final ScanActivity activity;
    /**
     * Marked volatile so a write made on one thread, such as the executor thread, is seen by reads
     * on another, such as the main thread.
     */
    public volatile boolean analyzing;
    public final Function2 analyzer;
    public ProcessCameraProvider cameraProvider;
    public ExecutorService executor;
    public PlateAnalyzer plateAnalyzer;
    public Camera camera;
    public String lastPlate;
    public boolean cameraBound;

    public CameraController(ScanActivity activity, Function2 analyzer) {
        this.activity = activity;
        this.analyzer = analyzer;
    }

    public final void startCamera(PreviewView previewView) {
        Intrinsics.checkNotNullParameter(previewView, "previewView");
        // An existing executor is reused only while it is not shut down. A null or shut-down
        // executor is replaced by a new single-thread one and stored, so a call after shutdown
        // still gets a working executor.
        ExecutorService executorService = this.executor;
        if (executorService != null) {
            if (executorService.isShutdown()) {
                executorService = null;
            }
            if (executorService == null) {
                executorService = Executors.newSingleThreadExecutor();
                this.executor = executorService;
            }
        } else {
            executorService = Executors.newSingleThreadExecutor();
            this.executor = executorService;
        }
        // The provider future is created once and shared between calls
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this.activity);
        // The listener runs on the activity's main executor, so PrintJob runs on the UI thread.
        // The final argument 2 is passed to PrintJob unchanged.
        future.addListener(new PrintJob(future, this, previewView, executorService, 2), ContextCompat.getMainExecutor(this.activity));
    }
}
