/*
 * A one-shot delayed task whose Future side is delegated to a Refreshable that FutureFactory
 * builds from a ScheduleResolver, and whose Delayed side is a fixed wall-clock trigger time. run
 * takes the ResultCompleter out of completerRef, calls the Callable and completes or fails with
 * the outcome, while cancel, get and isDone read the delegate. completerRef starts null here, so
 * run does nothing unless a completer has been stored in it beforehand.
 */
package app.executor;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import app.wrap.ScheduleResolver;

import common.FutureFactory;

import futures.Refreshable;
import futures.ResultCompleter;

public final class HandlerScheduledTask implements RunnableScheduledFuture {
    // taken at most once by run()
    public final AtomicReference completerRef = new AtomicReference(null);
    public final Callable callable;
    public final Refreshable delegate;
    public final long triggerTimeMillis;

    public HandlerScheduledTask(Handler handler, long triggerTimeMillis, Callable callable) {
        this.triggerTimeMillis = triggerTimeMillis;
        this.callable = callable;
        // The resolver gets this task, the Handler and the Callable; the 25 is passed through as
        // is.
        this.delegate = FutureFactory.create(new ScheduleResolver(this, handler, callable, 25));
    }

    @Override // java.util.concurrent.Future
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return this.delegate.cancel(mayInterruptIfRunning);
    }

    @Override // java.util.concurrent.Future
    public final Object get() throws InterruptedException {
        return this.delegate.future.get();
    }

    @Override
    public final int compareTo(Object obj) {
        Delayed delayed = (Delayed) obj;
        // Orders tasks by remaining delay in whole milliseconds, so the sooner trigger sorts first
        // and sub-millisecond differences compare equal.
        return Long.compare(getDelay(TimeUnit.MILLISECONDS), delayed.getDelay(TimeUnit.MILLISECONDS));
    }

    @Override // java.util.concurrent.Future
    public final boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override // java.util.concurrent.Future
    public final boolean isDone() {
        return this.delegate.future.isDone();
    }

    @Override
    public final boolean isPeriodic() {
        return false;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // getAndSet(null) makes any second or concurrent run see null and skip, so the Callable
        // runs at most once per stored completer.
        ResultCompleter completer = (ResultCompleter) this.completerRef.getAndSet(null);
        if (completer != null) {
            try {
                completer.complete(this.callable.call());
            } catch (Exception e) {
                // Exceptions thrown by call go to fail; Errors are not caught and propagate out of
                // run.
                completer.fail(e);
            }
        }
    }

    @Override // java.util.concurrent.Future
    public final Object get(long j, TimeUnit timeUnit) throws InterruptedException, TimeoutException {
        return this.delegate.future.get(j, timeUnit);
    }

    @Override // java.util.concurrent.Delayed
    public final long getDelay(TimeUnit timeUnit) {
        // Remaining time is trigger minus now, negative once the trigger has passed; a trigger
        // 1500 ms ahead asked for in SECONDS gives 1, because convert truncates.
        return timeUnit.convert(this.triggerTimeMillis - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }
}
