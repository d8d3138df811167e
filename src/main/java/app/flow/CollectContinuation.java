/*
 * Resumption frame for the relay collector. On resume it stores the result, sets the sign bit of
 * state while keeping its lower bits, and re-enters emit with a null value and this frame.
 */
package app.flow;

import coroutine.BaseContinuation;
import pipeline.RelayCollector;

public final class CollectContinuation extends BaseContinuation {
    public final RelayCollector function;
    public Object result;
    public int state;

    public CollectContinuation(RelayCollector function, BaseContinuation completion) {
        super(completion);
        this.function = function;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return this.function.emit(null, this);
    }
}
