/* Stand-in for the Google Play services Tasks internal success-listener entry (decompiler name
 * OooOOO_2, in no published jar), written from app.tasks.TaskImpl and SuccessDispatch. */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

import app.tasks.GmsTask;
import app.tasks.SuccessDispatch;

public final class OooOOO_2<TResult> implements QueuedTaskListener<TResult> {
    private final Executor executor;
    private final Object lock = new Object();
    private OnSuccessListener<? super TResult> listener;

    public OooOOO_2(Executor executor, OnSuccessListener<? super TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static Object OooO00o(OooOOO_2 entry) {
        return entry.lock;
    }

    public static OnSuccessListener OooO0O0(OooOOO_2 entry) {
        return entry.listener;
    }

    @Override
    public void onTaskDone(GmsTask<TResult> task) {
        if (task.isSuccessful()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new SuccessDispatch(this, task));
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            listener = null;
        }
    }
}
