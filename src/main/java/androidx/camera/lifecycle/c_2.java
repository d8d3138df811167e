/*
 * Bundles several small asynchronous callbacks into one class. K picks the behaviour, and L and M
 * hold its two operands, cast to whatever that mode needs. attachCompleter starts the mode's work,
 * hands it the completer that will resolve a pending future, and returns a label for it. apply
 * chains on a previous future's result, and onImageAvailable forwards to a stored listener.
 * onTransformInfo ignores K and switches a GL renderer's input format. Callers must build an
 * instance whose mode matches the interface method that will be invoked, since every branch casts
 * L and M without checks.
 */
package androidx.camera.lifecycle;

import android.os.SystemClock;
import android.view.Surface;

import com.bradetor.otoparkkolay.ScanActivity;

import concurrent.Completer;
import concurrent.CompleterResolver;

import core.CameraXInstance;
import core.InitTask;
import core.OutputConfig;
import core.QueuedImageReader;
import core.StreamSurface;
import core.SurfaceRequestInfo;
import core.TransformInfo;
import core.TransformInfoListener;

import executors.MainThreadExecutor;

import futures.AsyncTransform;
import futures.CallbackListener;
import futures.FutureChain;
import futures.FutureUtils;
import futures.ImmediateFuture;

import gl.GlChecks;
import gl.InputFormat;

import imaging.ForwardingImageReader;
import imaging.InitCompleteCallback;

import impl.CaptureCallbackHost;
import impl.DeferredSurface;
import impl.ImageAvailableListener;
import impl.ImageReaderHandle;
import impl.SurfaceClosedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import pending.PendingFuture;

import pipeline.CaptureStage;

import preview.CaptureResultWaiter;
import preview.TextureViewSurface;

import processing.GlRenderer;
import processing.GlSurfaceProcessor;
import processing.SurfaceResultCallback;

import session.FailureHandler;
import session.SessionStage;
import session.SyncCaptureSession;

import streams.StreamProcessor;

import util.Logs;
import util.MainExecutors;

public final class c_2 implements CompleterResolver, TransformInfoListener, AsyncTransform, ImageAvailableListener {
    // Selects which of the bundled callbacks this instance performs.
    public final int K;
    /**
     * First operand; its type is fixed by K, as the cast in each branch shows.
     */
    public final Object L;
    public final Object M;

    /**
     * The argument order puts the first operand before the mode and the second operand after it.
     */
    public c_2(Object opt, int type, Object opt2) {
        this.K = type;
        this.L = opt;
        this.M = opt2;
    }

    /**
     * Mode 1: attachCompleter reads the processor and config back to submit renderer
     * initialization.
     */
    public c_2(GlSurfaceProcessor processor, OutputConfig config) {
        this(processor, 1, config);
        Map map = Collections.EMPTY_MAP;
    }

    public c_2(StreamProcessor renderer, OutputConfig config) {
        this(renderer, 3, config);
        Map map = Collections.EMPTY_MAP;
    }

    /**
     * Mode 4 keeps only the capture host and the list; the stage argument is not stored.
     */
    public c_2(CaptureStage stage, CaptureCallbackHost captureSession, ArrayList list) {
        this(captureSession, 4, list);
    }

    /**
     * Mode 9; the activity becomes L and the camera instance M, the reverse of the parameter
     * order.
     */
    public c_2(CameraXInstance cameraEffect, ScanActivity scanActivity) {
        this(scanActivity, 9, cameraEffect);
    }

    /**
     * Picks YUV input only when the request's spec is enabled and the result is active, and
     * DEFAULT otherwise; an enabled spec with an inactive result therefore yields DEFAULT.
     */
    @Override
    public void onTransformInfo(TransformInfo cameraCaptureResult) {
        GlSurfaceProcessor processor = (GlSurfaceProcessor) this.L;
        SurfaceRequestInfo surfaceRequest = (SurfaceRequestInfo) this.M;
        InputFormat dynamicRange;
        if (!surfaceRequest.spec.isEnabled() || !cameraCaptureResult.active) {
            dynamicRange = InputFormat.DEFAULT;
        } else {
            dynamicRange = InputFormat.YUV;
        }
        GlRenderer gLTransformOptions = processor.renderer;
        // The renderer must already be initialized, and this call must run on the renderer's GL
        // thread, before its state is touched.
        GlChecks.requireInitialized(gLTransformOptions.initState, true);
        GlChecks.requireGlThread(gLTransformOptions.glThread);
        // Reactivating the program only when the format changes avoids rebinding it on every
        // transform update.
        if (gLTransformOptions.inputFormat != dynamicRange) {
            gLTransformOptions.inputFormat = dynamicRange;
            gLTransformOptions.activateProgram(gLTransformOptions.program);
        }
    }

    /**
     * Both branches pass the stored reader from L, not the handle given to this call, to the
     * listener in M. The listener therefore always sees the reader this instance wraps.
     */
    @Override
    public void onImageAvailable(ImageReaderHandle imageProxy) {
        switch (K) {
            case 10: {
                QueuedImageReader pipeline = (QueuedImageReader) this.L;
                ImageAvailableListener launchActivityForResult = (ImageAvailableListener) this.M;
                launchActivityForResult.onImageAvailable(pipeline);
                return;
            }
            default: {
                ForwardingImageReader reader = (ForwardingImageReader) this.L;
                ImageAvailableListener listener = (ImageAvailableListener) this.M;
                listener.onImageAvailable(reader);
                return;
            }
        }
    }

    /**
     * The returned string only labels the pending future; the completer is resolved later by the
     * work each branch starts or hands it to.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object attachCompleter(Completer completer) {
        switch (K) {
            case 0:
                ProcessCameraProvider cameraProvider = (ProcessCameraProvider) this.L;
                CameraXInstance cameraX = (CameraXInstance) this.M;
                // Synchronizing on cameraProvider.a means only one thread builds this chain at a
                // time.
                synchronized (cameraProvider.a) {
                    // Starts from an already-completed null result, so the next step runs on the
                    // main executor. That step is e_2 mode 1, which returns cameraX's init future.
                    FutureChain initialize = FutureChain.from(ImmediateFuture.NULL_RESULT);
                    e_2 initFunction = new e_2(1, cameraX);
                    FutureChain transform = FutureUtils.transformAsync(initialize, new ResultListener(0, initFunction), MainExecutors.main());
                    // Once the transformed chain finishes, its listener hands the outcome to
                    // InitCompleteCallback, which holds the completer.
                    InitCompleteCallback function = new InitCompleteCallback(completer, 1, cameraX);
                    MainThreadExecutor kroutinesDispatcher = MainExecutors.main();
                    transform.addListener(new CallbackListener(transform, 0, function), kroutinesDispatcher);
                }
                return "ProcessCameraProvider-initializeCameraX";
            case 1:
                GlSurfaceProcessor processor = (GlSurfaceProcessor) this.L;
                OutputConfig outputSpec = (OutputConfig) this.M;
                Map map = Collections.EMPTY_MAP;
                androidx.emoji2.text.k_2 eventDispatcher = new androidx.emoji2.text.k_2(processor, outputSpec, completer);
                FailureHandler eventHandler = new FailureHandler();
                // The completer travels with the task submitted to the processor, along with a
                // failure handler, rather than being completed here.
                processor.submit(eventDispatcher, eventHandler);
                return "Init GlRenderer";
            case 3:
                StreamProcessor streamProcessor = (StreamProcessor) this.L;
                OutputConfig outputConfig = (OutputConfig) this.M;
                Map map2 = Collections.EMPTY_MAP;
                androidx.emoji2.text.k_2 dispatcher = new androidx.emoji2.text.k_2(streamProcessor, outputConfig, completer);
                FailureHandler handler = new FailureHandler();
                // Same as mode 1 but submitted to a StreamProcessor.
                streamProcessor.submit(dispatcher, handler);
                return "Init GlRenderer";
            case 4:
                CaptureCallbackHost captureSession = (CaptureCallbackHost) this.L;
                ArrayList list = (ArrayList) this.M;
                // The waiter is both recorded in the list and registered on the session with the
                // main executor, so the list holds each waiter this mode creates.
                CaptureResultWaiter callback = new CaptureResultWaiter(completer, captureSession);
                list.add(callback);
                ((CaptureCallbackHost) captureSession).addCaptureCallback(MainExecutors.main(), callback);
                return "waitForCaptureResult";
            case 5: {
                TextureViewSurface textureView = (TextureViewSurface) this.L;
                Surface surface = (Surface) this.M;
                Logs.debug("TextureViewImpl", "Surface set on Preview.");
                // The completer is wrapped in the result callback passed with the surface, so the
                // future resolves through that callback.
                textureView.surfaceRequest.provideSurface(surface, MainExecutors.main(), new SurfaceResultCallback(2, completer));
                return "provideSurface[request=" + textureView.surfaceRequest + " surface=" + surface + "]";
            }
            case 9:
                CameraXInstance callBack2 = (CameraXInstance) this.M;
                ScanActivity scanActivity = (ScanActivity) this.L;
                Executor executor = callBack2.executor;
                // elapsedRealtime counts from boot, including deep sleep, and is read before
                // queuing, so the recorded start includes any wait on the executor.
                long uptimeMillis = SystemClock.elapsedRealtime();
                InitTask task = new InitTask(callBack2, scanActivity, executor, 1, completer, uptimeMillis);
                // Runs on the camera instance's own executor, not the main one.
                executor.execute(task);
                return "CameraX initInternal";
            default:
                SurfaceRequestInfo request = (SurfaceRequestInfo) this.L;
                AtomicReference provider = (AtomicReference) this.M;
                // Stores the completer for other code to complete. The label includes the
                // request's hash code to tell recreation futures apart.
                provider.set(completer);
                StringBuilder sb = new StringBuilder();
                sb.append("SurfaceRequest-surface-recreation(");
                sb.append(request.hashCode());
                sb.append(")");
                return sb.toString();
        }
    }

    /**
     * Mode 6 closes a session stage; every other mode checks the surfaces produced by the previous
     * step.
     */
    @SuppressWarnings("unchecked")
    @Override
    public PendingFuture apply(Object opt) {
        switch (K) {
            case 6:
                SessionStage stage = (SessionStage) this.L;
                // The stage is finished before its surface is released, and the stage's result
                // future is returned.
                stage.finish();
                DeferredSurface session = (StreamSurface) this.M;
                session.release();
                return stage.resultFuture();
            default :
                SyncCaptureSession session2 = (SyncCaptureSession) this.L;
                List list = (ArrayList) this.M;
                List list2 = (List) opt;
                Logs.debug("SyncCaptureSessionBase", "[" + session2 + "] getSurface done with results: " + list2);
                // An empty result list leaves nothing to open a session on, so the chain fails at
                // once with an immediate future carrying the exception.
                if (list2.isEmpty()) {
                    IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Unable to open capture session without surfaces");
                    return new ImmediateFuture(1, illegalArgumentException);
                } else if (list2.contains(null)) {
                    SurfaceClosedException deferrableSurface = new SurfaceClosedException("Surface closed", (DeferredSurface) list.get(list2.indexOf(null)));
                    return new ImmediateFuture(1, deferrableSurface);
                } else {
                    // When every surface is present, the same list passes on as an
                    // already-completed future.
                    return FutureUtils.immediate(list2);
                }
        }
    }

}
