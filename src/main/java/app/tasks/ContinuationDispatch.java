/*
 * Runs a success continuation for a finished task and relays the outcome to the continuation
 * listener. The continuation comes from OooOOOO_2.OooO00o and is applied to task.getResult(). A
 * failed, canceled or throwing step goes straight to the listener's onFailure or onCanceled. A
 * returned task gets that same listener attached as its success, failure and cancel listener.
 */
package app.tasks;

import com.google.android.gms.tasks.OooOOOO_2;
import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public final class ContinuationDispatch implements Runnable {
    public final OooOOOO_2 continuationListener;
    public final GmsTask task;

    public ContinuationDispatch(OooOOOO_2 continuationListener, GmsTask task) {
        this.continuationListener = continuationListener;
        this.task = task;
    }

    @Override
    public final void run() {
        com.google.android.gms.tasks.Task then;
        try {
            then = OooOOOO_2.OooO00o(this.continuationListener).then(this.task.getResult());
        } catch (RuntimeExecutionException e) {
            // getResult wraps a stored failure in RuntimeExecutionException, so the cause is
            // unwrapped here and the listener sees the original Exception when there is one.
            if (e.getCause() instanceof Exception) {
                this.continuationListener.onFailure((Exception) e.getCause());
            } else {
                this.continuationListener.onFailure(e);
            }
            return;
        } catch (CancellationException e) {
            this.continuationListener.onCanceled();
            return;
        } catch (Exception e2) {
            this.continuationListener.onFailure(e2);
            return;
        }
        // A continuation that returns null is reported as a failure instead of being dereferenced
        // below.
        if (then == null) {
            this.continuationListener.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // Forward the outcome of the returned task to the waiting listener.
        Executor executor = GmsExecutors.BACKGROUND;
        then.addOnSuccessListener(executor, this.continuationListener);
        then.addOnFailureListener(executor, this.continuationListener);
        then.addOnCanceledListener(executor, this.continuationListener);
    }
}
