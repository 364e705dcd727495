package taskimpl;

import java.util.ArrayList;
import java.util.List;

import tasks.core.CancellationToken;

/**
 * The shared state of a CancellationTokenSource, handed out as its token. CancellationTokenSource.cancel
 * sets canceled and runs the callbacks under lock.
 */
public class CancellationState extends CancellationToken {
    public final Object lock = new Object();
    public final List<Runnable> callbacks = new ArrayList<>();
    public volatile boolean canceled;

    @Override
    public boolean isCancellationRequested() {
        return canceled;
    }

    /**
     * A callback registered after cancellation runs at once, on the calling thread.
     */
    @Override
    public CancellationToken register(Runnable runnable) {
        synchronized (lock) {
            if (!canceled) {
                callbacks.add(runnable);
                return this;
            }
        }
        runnable.run();
        return this;
    }
}
