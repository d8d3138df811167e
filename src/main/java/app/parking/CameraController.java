package app.parking;

import androidx.camera.lifecycle.LifecycleCamera;

import com.bradetor.otoparkkolay.ScanActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.camera.CameraTask;
import x3.ca;
import x3.x7;

/**
 * Owns the scanner camera setup: a background executor for analysis and the shared CameraX process
 * provider.
 */
public final class CameraController {
    public final ScanActivity activity;
    public volatile boolean analyzing;
    public final v5.n_2 analyzer;
    public androidx.camera.lifecycle.f cameraProvider;
    public ExecutorService executor;
    public j0.j_2 preview;
    public LifecycleCamera camera;
    public String lastPlate;
    public boolean flag;

    public CameraController(ScanActivity activity, v5.n_2 analyzer) {
        this.activity = activity;
        this.analyzer = analyzer;
    }

    public final void startCamera(k0.k_2 previewView) {
        p5.g_2.e(previewView, "previewView");
        // The executor is reused unless it is missing or has been shut down, in which case a new
        // single-thread executor replaces it, so analysis frames run in order.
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
        ScanActivity activity = this.activity;
        androidx.camera.lifecycle.f provider = androidx.camera.lifecycle.f.g;
        p0.k_2 providerFuture;
        // The provider future is created once and shared between calls
        synchronized (provider.a) {
            providerFuture = provider.b;
            if (providerFuture == null) {
                v.s_2 initializer = new v.s_2(activity);
                providerFuture = x7.a(new androidx.camera.lifecycle.c_2(provider, 0, initializer));
                provider.b = providerFuture;
            }
        }
        androidx.camera.lifecycle.e_2 providerSetup = new androidx.camera.lifecycle.e_2(0, activity);
        androidx.camera.lifecycle.d_2 providerTransform = new androidx.camera.lifecycle.d_2(1, providerSetup);
        z.a_2 callbackExecutor = ca.a();
        a0.d_2 future = a0.k_2.f(providerFuture, new f3.g_2(1, providerTransform), callbackExecutor);
        // Binding happens once the provider is ready, and the callback runs on the activity's main
        // executor.
        future.a(new CameraTask(future, this, previewView, executorService, 2), s0.d_2.a(this.activity));
    }
}
