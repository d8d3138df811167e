/*
 * Resumption frame for the upstream flow's transform, with a field for an upstream customer. On
 * resume it stores the result, sets the sign bit of state, and re-enters transform with a null
 * first argument and this frame.
 */
package app.flow;

import channel.Customer;
import coroutine.BaseContinuation;
import pipeline.UpstreamFlow;

public final class TransformContinuation extends BaseContinuation {
    public final UpstreamFlow function;
    public Customer upstream;
    public Object result;
    public int state;

    public TransformContinuation(UpstreamFlow function, BaseContinuation completion) {
        super(completion);
        this.function = function;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return this.function.transform(null, this);
    }
}
