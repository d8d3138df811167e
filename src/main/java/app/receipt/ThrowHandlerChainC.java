/*
 * On class initialization, after INSTANCE is created, registers a ThrowTarget binding of
 * ThrowStep(1) wrapped by HashUtils.step with 2, then 3; handle ignores p and always throws
 * HashUtils.asThrowable(s).
 */
package app.receipt;

import handlers.ThrowHandler;
import helpers.HashUtils;

public final class ThrowHandlerChainC implements ThrowHandler {
    public static final ThrowHandlerChainC INSTANCE = new ThrowHandlerChainC();

    static {
        HashUtils.register(HashUtils.bind(ThrowTarget.class, HashUtils.step(
                HashUtils.bind(ThrowTarget.class, HashUtils.step(HashUtils.bind(ThrowTarget.class, new ThrowStep(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object s, Object p) {
        throw HashUtils.asThrowable(s);
    }
}
