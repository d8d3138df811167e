/*
 * On class initialization, after INSTANCE is created, registers a ThrowTarget binding of
 * ThrowStep(1) wrapped by HashUtils.step with 2, 4, 5 and 6, innermost first. handle ignores p and
 * always throws HashUtils.asThrowable(s).
 */
package app.receipt;

import handlers.ThrowHandler;
import helpers.HashUtils;

public final class ThrowHandlerChainD implements ThrowHandler {
    public static final ThrowHandlerChainD INSTANCE = new ThrowHandlerChainD();

    static {
        HashUtils.register(HashUtils.bind(ThrowTarget.class, HashUtils.step(HashUtils.bind(ThrowTarget.class, HashUtils.step(
                HashUtils.bind(ThrowTarget.class, HashUtils.step(HashUtils.bind(ThrowTarget.class,
                HashUtils.step(HashUtils.bind(ThrowTarget.class, new ThrowStep(1)), 2)), 4)), 5)), 6)));
    }

    @Override
    public final void handle(Object s, Object p) {
        throw HashUtils.asThrowable(s);
    }
}
