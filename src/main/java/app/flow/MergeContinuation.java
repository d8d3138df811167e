/*
 * On resume, this frame records the result and sets the sign bit of state while keeping its lower
 * bits. It then calls ChannelEmitter.run with null scope and flow, false, and itself, so the
 * emitter continues from this frame.
 */
package app.flow;

import channel.CustomerRef;
import channel.Scope;
import coroutine.BaseContinuation;
import receipt.ChannelEmitter;
import suspension.Completion;

/**
 * Resumption frame for ChannelEmitter.run, holding scope, flow and collector across suspensions.
 */
public final class MergeContinuation extends BaseContinuation {
    public boolean started;
    public FlowCollector collector;
    public CustomerRef flow;
    public Object result;
    public int state;
    public Scope scope;

    public MergeContinuation(Completion completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return ChannelEmitter.run(null, null, false, this);
    }
}
