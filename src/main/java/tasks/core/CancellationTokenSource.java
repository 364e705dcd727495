/*
 * Owns a CancellationState, hands it out as the CancellationToken, and cancels it once by setting
 * its flag and running its callbacks.
 */
package tasks.core;

import taskimpl.CancellationState;

public class CancellationTokenSource {
    public CancellationState state = new CancellationState();

    public void cancel() {
        CancellationState cancellationState = this.state;
        // Marks the state canceled and runs the registered callbacks, unless it was already canceled.
        if (!cancellationState.canceled) {
            // The flag is checked again under the lock so that two racing cancel calls run the
            // callbacks only once; the callbacks run while the lock is held.
            synchronized (cancellationState.lock) {
                if (cancellationState.canceled) {
                    return;
                }
                cancellationState.canceled = true;
                for (Runnable runnable : cancellationState.callbacks) {
                    runnable.run();
                }
                return;
            }
        }
    }

    public CancellationToken getToken() {
        return this.state;
    }
}
