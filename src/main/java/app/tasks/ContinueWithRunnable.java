/*
 * Runs a value-returning continuation for a finished task and reports the outcome through the
 * object OooO00o returns for completionSource. A canceled task skips the continuation; otherwise
 * the continuation's return value, or any exception it throws, completes that object.
 */
package app.tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

public final class ContinueWithRunnable implements Runnable {
    public final com.google.android.gms.tasks.OooO0o_2 completionSource;
    public final GmsTask task;

    public ContinueWithRunnable(com.google.android.gms.tasks.OooO0o_2 completionSource, GmsTask gmsTask) {
        this.completionSource = completionSource;
        this.task = gmsTask;
    }

    @Override
    public final void run() {
        if (this.task.isCanceled()) {
            com.google.android.gms.tasks.OooO0o_2.OooO00o(this.completionSource).trySetCanceled();
            return;
        }
        Object then;
        try {
            then = com.google.android.gms.tasks.OooO0o_2.OooO0O0(this.completionSource).then(this.task);
        } catch (RuntimeExecutionException e) {
            // A RuntimeExecutionException is unwrapped: if it wraps an IOException, the
            // IOException itself is stored; a cause that is not an Exception, such as an Error, or
            // no cause at all stores the wrapper instead.
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                com.google.android.gms.tasks.OooO0o_2.OooO00o(this.completionSource).setException((Exception) cause);
            } else {
                com.google.android.gms.tasks.OooO0o_2.OooO00o(this.completionSource).setException(e);
            }
            return;
        } catch (Exception e2) {
            com.google.android.gms.tasks.OooO0o_2.OooO00o(this.completionSource).setException(e2);
            return;
        }
        // Sits outside the try, so an exception thrown while storing the result is not caught
        // here.
        com.google.android.gms.tasks.OooO0o_2.OooO00o(this.completionSource).setResult(then);
    }
}
