/* Stand-in for the Google Play services Tasks internal canceled-listener entry (decompiler name
 * OooOO0_2, in no published jar), written from app.tasks.TaskImpl and CancelDispatch. */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

import app.tasks.CancelDispatch;
import app.tasks.GmsTask;

public final class OooOO0_2<TResult> implements QueuedTaskListener<TResult> {
    private final Executor executor;
    private final Object lock = new Object();
    private OnCanceledListener listener;

    public OooOO0_2(Executor executor, OnCanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static Object OooO00o(OooOO0_2 entry) {
        return entry.lock;
    }

    public static OnCanceledListener OooO0O0(OooOO0_2 entry) {
        return entry.listener;
    }

    @Override
    public void onTaskDone(GmsTask<TResult> task) {
        if (task.isCanceled()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new CancelDispatch(this));
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            listener = null;
        }
    }
}
