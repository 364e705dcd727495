/*
 * Abstract token: reports whether cancellation was requested and registers runnables, returning a
 * token for chaining.
 */
package tasks.core;

public abstract class CancellationToken {
    public abstract boolean isCancellationRequested();

    public abstract CancellationToken register(Runnable runnable);
}
