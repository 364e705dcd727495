/* Stand-in for the Google Play services Tasks internal failure-listener entry (decompiler name
 * OooOOO0, in no published jar), written from app.tasks.TaskImpl and FailureDispatch. */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

import app.tasks.FailureDispatch;
import app.tasks.GmsTask;

public final class OooOOO0<TResult> implements QueuedTaskListener<TResult> {
    private final Executor executor;
    private final Object lock = new Object();
    private OnFailureListener listener;

    public OooOOO0(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static Object OooO00o(OooOOO0 entry) {
        return entry.lock;
    }

    public static OnFailureListener OooO0O0(OooOOO0 entry) {
        return entry.listener;
    }

    // Only a failed task: neither successful nor canceled.
    @Override
    public void onTaskDone(GmsTask<TResult> task) {
        if (!task.isSuccessful() && !task.isCanceled()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new FailureDispatch(this, task));
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            listener = null;
        }
    }
}
