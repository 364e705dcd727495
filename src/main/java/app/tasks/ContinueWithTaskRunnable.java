/*
 * Runs a continuation that returns a further Task and chains that Task's outcome into
 * completionSource. Exceptions from the continuation fail the source at once. Otherwise
 * completionSource itself is attached as the success, failure and canceled listener of the
 * returned task, so it completes when that task does.
 */
package app.tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.Executor;

public final class ContinueWithTaskRunnable implements Runnable {
    public final com.google.android.gms.tasks.OooO_2 completionSource;
    public final GmsTask continuation;

    public ContinueWithTaskRunnable(com.google.android.gms.tasks.OooO_2 completionSource, GmsTask gmsTask) {
        this.completionSource = completionSource;
        this.continuation = gmsTask;
    }

    @Override
    public final void run() {
        com.google.android.gms.tasks.Task result;
        try {
            result = (com.google.android.gms.tasks.Task) com.google.android.gms.tasks.OooO_2.OooO00o(this.completionSource).then(this.continuation);
        } catch (RuntimeExecutionException e) {
            // Same unwrapping as ContinueWithRunnable: an Exception cause is stored directly, and
            // anything else stores the wrapper.
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                com.google.android.gms.tasks.OooO_2.OooO0O0(this.completionSource).setException((Exception) cause);
            } else {
                com.google.android.gms.tasks.OooO_2.OooO0O0(this.completionSource).setException(e);
            }
            return;
        } catch (Exception e2) {
            com.google.android.gms.tasks.OooO_2.OooO0O0(this.completionSource).setException(e2);
            return;
        }
        // A null task cannot be listened to, so the source is failed through its own onFailure
        // with a NullPointerException.
        if (result == null) {
            this.completionSource.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // All three listeners run on GmsExecutors.BACKGROUND; the returned task must support
        // addOnCanceledListener, whose GmsTask default throws.
        Executor executor = GmsExecutors.BACKGROUND;
        result.addOnSuccessListener(executor, this.completionSource);
        result.addOnFailureListener(executor, this.completionSource);
        result.addOnCanceledListener(executor, this.completionSource);
    }
}
