/*
 * Funnels tasks onto a delegate Executor by queueing them in an ArrayDeque and scheduling
 * drainTask, a DispatchTask given this instance, on the delegate. The int state, read and written
 * under the queue's monitor, decides whether a new task also schedules a drain, and a snapshot of
 * runCount lets execute tell whether runCount changed while the delegate was called.
 */
package app.executor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import tasks.WrappedRunnable;

import worker.DispatchTask;

public final class SerialExecutor implements Executor {
    public final ArrayDeque queue = new ArrayDeque();
    public final DispatchTask drainTask = new DispatchTask(21, this);
    public final Executor delegate;
    public int state = 1;
    public long runCount = 0;

    public SerialExecutor(Executor executor) {
        // getClass() here and on the runnable serve as null checks, throwing NullPointerException
        // on null.
        executor.getClass();
        this.delegate = executor;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        runnable.getClass();
        long j;
        WrappedRunnable wrapped;
        synchronized (this.queue) {
            int i = this.state;
            // in states 3 and 4 the task only joins the queue
            if (i == 4 || i == 3) {
                this.queue.add(runnable);
                return;
            }
            // The runCount snapshot is taken under the lock before the delegate call, so the later
            // comparison sees any change made in between.
            j = this.runCount;
            wrapped = new WrappedRunnable(runnable, 1);
            this.queue.add(wrapped);
            this.state = 2;
        }
        try {
            this.delegate.execute(this.drainTask);
        } catch (Error | RuntimeException e) {
            synchronized (this.queue) {
                int i7 = this.state;
                // The wrapper is removed only while state is still 1 or 2; a
                // RejectedExecutionException is swallowed only when nothing was removed, and every
                // other failure is rethrown.
                boolean removed = (i7 == 1 || i7 == 2) && this.queue.removeLastOccurrence(wrapped);
                if (!(e instanceof RejectedExecutionException) || removed) {
                    throw e;
                }
                return;
            }
        }
        // An unlocked early exit; the locked block below repeats the state check before changing
        // it.
        if (this.state != 2) {
            return;
        }
        synchronized (this.queue) {
            if (this.runCount == j && this.state == 2) {
                // Moves to state 3 only if runCount is unchanged and state is still 2, after which
                // new tasks are only enqueued.
                this.state = 3;
            }
        }
    }
}
