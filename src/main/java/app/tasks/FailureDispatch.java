/*
 * Runnable that passes a failed task's exception to a failure listener, holding the
 * OooOOO0.OooO00o lock and only while OooOOO0.OooO0O0 is non-null. checkNotNull makes a task with
 * no stored exception throw here instead of delivering null.
 */
package app.tasks;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OooOOO0;

public final class FailureDispatch implements Runnable {
    public final OooOOO0 listener;
    public final GmsTask task;

    public FailureDispatch(OooOOO0 listener, GmsTask task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (OooOOO0.OooO00o(this.listener)) {
            if (OooOOO0.OooO0O0(this.listener) != null) {
                OooOOO0.OooO0O0(this.listener).onFailure(Preconditions.checkNotNull(this.task.getException()));
            }
        }
    }
}
