/*
 * Holds several one-argument functions selected by L, with M as the bound operand and invoke's
 * argument as the input. Modes 0 and 1 return a new value, while mode 2 and the default act for
 * effect and return Empty.VALUE.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import callables.UnaryFunction;

import channels.SignalChannel;

import com.bradetor.otoparkkolay.ScanActivity;

import core.CameraXInstance;

import java.util.concurrent.CancellationException;

import jobs.JobFuture;

import lambdas.ArityLambda;

import settable.ResultFuture;

import units.Empty;

import util.ContextUtils;

public final class e_2 extends ArityLambda implements UnaryFunction {
    // Selects which of the bundled functions this instance performs.
    public final int L;
    public e_2(int type, Object target) {
        super(1);
        L = type;
        M = target;
    }

    public final Object M;

    @Override
    public final Object invoke(Object value) {
        switch (L) {
            case 0: 
// Writes the received camera and the activity's application context into ProcessCameraProvider.g,
// then returns that same object.
CameraXInstance camera = (CameraXInstance) value;
ProcessCameraProvider instance = ProcessCameraProvider.g;
instance.d = camera;
Context applicationContext = ContextUtils.applicationContext((ScanActivity) this.M);
instance.e = applicationContext;
value = instance;
                break;
            case 1: 
CameraXInstance cameraX = (CameraXInstance) this.M;
// The input only signals that the previous step completed; the result is cameraX's init future.
Void unused = (Void) value;
value = cameraX.initFuture;
break;
            case 2: 
Throwable th = (Throwable) value;
JobFuture job = (JobFuture) this.M;
// No throwable means normal completion, which requires the job's future to be done already.
if (th == null) {
    boolean isDone = job.future.isDone();
    if (!isDone) {
        throw new IllegalArgumentException("Failed requirement.");
    }
} else if (th instanceof CancellationException) {
    job.future.cancel(true);
} else {
    ResultFuture future = job.future;
    // Unwraps one level: a throwable whose cause is an IOException sets that IOException, and one
    // with no cause is set as is.
    Throwable cause = th.getCause();
    if (cause != null) {
        th = cause;
    }
    future.setException(th);
}
value = Empty.VALUE;
break;
            default:
SignalChannel channel = (SignalChannel) this.M;
// Signals the channel with a single Empty value.
channel.offer(Empty.VALUE);
value = Empty.VALUE;
break;
        }
        return value;
    }
}
