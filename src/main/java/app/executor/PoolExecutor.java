/*
 * Forwards each Runnable by kind: kind 0 to an ExecutorService, kind 1 posted to a Handler, any
 * other kind to a plain Executor after wrapping it in WrappedRunnable with mode 0. The target must
 * match the kind passed to the two-argument constructor, because execute casts without checking.
 */
package app.executor;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pool.CountedThreadFactory;

import tasks.WrappedRunnable;

public final class PoolExecutor implements Executor {
    public static volatile PoolExecutor instance;
    public final Object target;
    public final int kind;

    public PoolExecutor(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public PoolExecutor() {
        this.kind = 0;
        // The no-argument form builds a fixed pool of two threads.
        this.target = Executors.newFixedThreadPool(2, new CountedThreadFactory(2));
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                ((ExecutorService) this.target).execute(runnable);
                break;
            case 1:
                ((Handler) this.target).post(runnable);
                break;
            default:
                ((Executor) this.target).execute(new WrappedRunnable(runnable, 0));
                break;
        }
    }
}
