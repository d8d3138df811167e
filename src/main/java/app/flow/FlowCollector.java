/*
 * Receives emitted values; the continuation lets emit suspend.
 */
package app.flow;

import coroutine.BaseContinuation;

public interface FlowCollector {

    Object emit(Object value, BaseContinuation continuation);

}
