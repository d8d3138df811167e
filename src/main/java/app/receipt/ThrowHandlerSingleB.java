/*
 * On class initialization registers one ThrowTarget binding of ThrowStep(1); handle ignores p and
 * always throws HashUtils.asThrowable(s).
 */
package app.receipt;

import handlers.ThrowHandler;
import helpers.HashUtils;

public final class ThrowHandlerSingleB implements ThrowHandler {
    public static final ThrowHandlerSingleB INSTANCE = new ThrowHandlerSingleB();

    static {
        HashUtils.register(HashUtils.bind(ThrowTarget.class, new ThrowStep(1)));
    }

    @Override
    public final void handle(Object s, Object p) {
        throw HashUtils.asThrowable(s);
    }
}
