/* Stand-in for the Google Play services Tasks internal complete-listener entry (decompiler name
 * OooOO0O_2, in no published jar), written from app.tasks.TaskImpl and CompleteDispatch. */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

import app.tasks.CompleteDispatch;
import app.tasks.GmsTask;

public final class OooOO0O_2<TResult> implements QueuedTaskListener<TResult> {
    private final Executor executor;
    private final Object lock = new Object();
    private OnCompleteListener<TResult> listener;

    public OooOO0O_2(Executor executor, OnCompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static Object OooO00o(OooOO0O_2 entry) {
        return entry.lock;
    }

    public static OnCompleteListener OooO0O0(OooOO0O_2 entry) {
        return entry.listener;
    }

    @Override
    public void onTaskDone(GmsTask<TResult> task) {
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }
        executor.execute(new CompleteDispatch(this, task));
    }

    @Override
    public void clear() {
        synchronized (lock) {
            listener = null;
        }
    }
}
