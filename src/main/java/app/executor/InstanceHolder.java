/*
 * Holds one static volatile SharedExecutor reference and no logic.
 */
package app.executor;

public abstract class InstanceHolder {
    public static volatile SharedExecutor instance;
}
