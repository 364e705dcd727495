/*
 * Runnable that delivers a cancel notification: it takes the lock that OooOO0_2.OooO00o returns,
 * then calls onCanceled on what OooOO0_2.OooO0O0 returns, and skips the call when that is null.
 */
package app.tasks;

import com.google.android.gms.tasks.OooOO0_2;

public final class CancelDispatch implements Runnable {
    public final OooOO0_2 listener;

    public CancelDispatch(OooOO0_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        synchronized (OooOO0_2.OooO00o(this.listener)) {
            if (OooOO0_2.OooO0O0(this.listener) != null) {
                OooOO0_2.OooO0O0(this.listener).onCanceled();
            }
        }
    }
}
