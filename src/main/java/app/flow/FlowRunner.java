/*
 * Collects an upstream flow by wrapping the downstream collector in a relay collector. Each
 * collect call makes a fresh holder, which the relay shares, so state never carries across
 * collections.
 */
package app.flow;

import coroutine.ContinuationFrame;
import intrinsic.SuspendState;
import lang.UnitValue;
import marker.Sentinels;
import pipeline.RelayCollector;
import pipeline.UpstreamFlow;
import ref.Holder;

public final class FlowRunner implements FlowSource {

    public FlowRunner(UpstreamFlow source) {
        this.source = source;
    }

    @Override
    public final Object collect(FlowCollector collector, ContinuationFrame continuation) {
        // Shared slot handed to the relay collector, starting out as the empty marker.
        Holder objectRef = new Holder();
        objectRef.value = Sentinels.NONE;
        Object result = source.collect(
                new RelayCollector(FlowRunner.this, objectRef, collector),
                continuation
        );
        // The suspension marker is passed back unchanged so the caller suspends too. Any other
        // upstream result becomes the unit value.
        if (result == SuspendState.COROUTINE_SUSPENDED) {
            return result;
        }
        return UnitValue.INSTANCE;

    }

    public final UpstreamFlow source;

}
