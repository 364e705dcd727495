/*
 * Runnable that hands a finished GmsTask to a complete listener. It calls onComplete while holding
 * the OooOO0O_2.OooO00o lock, and only when OooOO0O_2.OooO0O0 returns a non-null listener.
 */
package app.tasks;

import com.google.android.gms.tasks.OooOO0O_2;

public final class CompleteDispatch implements Runnable {
    public final OooOO0O_2 listener;
    public final GmsTask task;

    public CompleteDispatch(OooOO0O_2 listener, GmsTask task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (OooOO0O_2.OooO00o(this.listener)) {
            if (OooOO0O_2.OooO0O0(this.listener) != null) {
                OooOO0O_2.OooO0O0(this.listener).onComplete(this.task);
            }
        }
    }
}
