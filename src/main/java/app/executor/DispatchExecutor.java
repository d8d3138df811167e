/*
 * Routes each Runnable to one of three targets chosen at construction: a single background thread,
 * the main looper through a LooperHandler, or the Handler inside a HandlerHolder. The int kind
 * records which target the Object field holds, and execute casts by kind, so the constructors and
 * execute's switch must stay in step.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.wrap.HandlerHolder;

import looper.LooperHandler;

import threads.IndexedThreadFactory;

public final class DispatchExecutor implements Executor {
    public static volatile DispatchExecutor mainInstance;
    public final Object executor;
    public final int kind;

    public DispatchExecutor(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                LooperHandler handler = new LooperHandler(Looper.getMainLooper());
                Looper.getMainLooper();
                this.executor = handler;
                return;
            default:
                // Any kind other than 1, including 0, gets a single-thread executor built from
                // IndexedThreadFactory(1).
                this.executor = Executors.newSingleThreadExecutor(new IndexedThreadFactory(1));
                return;
        }
    }

    public DispatchExecutor(HandlerHolder holder) {
        // Kind 2 marks the holder form; execute's default branch reads the holder's handler field
        // and posts to it.
        this.kind = 2;
        this.executor = holder;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                ((ExecutorService) this.executor).execute(runnable);
                break;
            case 1:
                ((LooperHandler) this.executor).post(runnable);
                break;
            default:
                ((Handler) ((HandlerHolder) this.executor).handler).post(runnable);
                break;
        }
    }
}
