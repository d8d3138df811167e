/*
 * Source that collects into a collector and may suspend.
 */
package app.flow;

import coroutine.ContinuationFrame;

public interface FlowSource {

    Object collect(FlowCollector collector, ContinuationFrame continuation);

}
