/*
 * Runnable that delivers a task's result to a success listener. It calls onSuccess with
 * task.getResult() while holding the OooOOO_2.OooO00o lock, and skips the call when
 * OooOOO_2.OooO0O0 returns null.
 */
package app.tasks;

import com.google.android.gms.tasks.OooOOO_2;

public final class SuccessDispatch implements Runnable {
    public final OooOOO_2 listener;
    public final GmsTask task;

    public SuccessDispatch(OooOOO_2 listener, GmsTask task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (OooOOO_2.OooO00o(this.listener)) {
            if (OooOOO_2.OooO0O0(this.listener) != null) {
                OooOOO_2.OooO0O0(this.listener).onSuccess(this.task.getResult());
            }
        }
    }
}
