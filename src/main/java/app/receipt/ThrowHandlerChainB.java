/*
 * On class initialization, after INSTANCE is created, registers a ThrowTarget binding nested ten
 * HashUtils.step layers deep around ThrowStep(1). handle ignores p and always throws
 * HashUtils.asThrowable(s), so it never returns normally.
 */
package app.receipt;

import handlers.ThrowHandler;
import helpers.HashUtils;

public final class ThrowHandlerChainB implements ThrowHandler {
    public static final ThrowHandlerChainB INSTANCE = new ThrowHandlerChainB();

    static {
        // The innermost bind wraps ThrowStep(1); each outer step applies the next value from 2 to
        // 11, so 11 is applied last and that result is what register receives.
        HashUtils.register(HashUtils.bind(ThrowTarget.class,
                HashUtils.step(HashUtils.bind(ThrowTarget.class,
                HashUtils.step(HashUtils.bind(ThrowTarget.class,
                HashUtils.step(HashUtils.bind(ThrowTarget.class,
                HashUtils.step(HashUtils.bind(ThrowTarget.class,
                HashUtils.step(HashUtils.bind(ThrowTarget.class,
                HashUtils.step(HashUtils.bind(ThrowTarget.class,
                HashUtils.step(HashUtils.bind(ThrowTarget.class,
                HashUtils.step(HashUtils.bind(ThrowTarget.class,
                HashUtils.step(HashUtils.bind(ThrowTarget.class,
                HashUtils.step(HashUtils.bind(ThrowTarget.class, new ThrowStep(1)),
                2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)));
    }

    @Override
    public final void handle(Object s, Object p) {
        throw HashUtils.asThrowable(s);
    }
}
