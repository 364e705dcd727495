/* Stand-in for the Google Play services Tasks internal continueWithTask entry (decompiler name OooO_2,
 * in no published jar), written from app.tasks.TaskImpl and ContinueWithTaskRunnable: it runs the
 * continuation, then listens to the task the continuation returned and passes its outcome on. */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

import app.tasks.ContinueWithTaskRunnable;
import app.tasks.GmsTask;
import app.tasks.TaskImpl;

public final class OooO_2<TResult, TContinuationResult> implements QueuedTaskListener<TResult>,
        OnSuccessListener<TContinuationResult>, OnFailureListener, OnCanceledListener {
    private final Executor executor;
    private final Continuation<TResult, Task<TContinuationResult>> continuation;
    private final TaskImpl<TContinuationResult> continuationTask;

    public OooO_2(Executor executor, Continuation<TResult, Task<TContinuationResult>> continuation, TaskImpl<TContinuationResult> continuationTask) {
        this.executor = executor;
        this.continuation = continuation;
        this.continuationTask = continuationTask;
    }

    public static Continuation OooO00o(OooO_2 entry) {
        return entry.continuation;
    }

    public static TaskImpl OooO0O0(OooO_2 entry) {
        return entry.continuationTask;
    }

    @Override
    public void onTaskDone(GmsTask<TResult> task) {
        executor.execute(new ContinueWithTaskRunnable(this, task));
    }

    @Override
    public void clear() {
    }

    @Override
    public void onSuccess(TContinuationResult result) {
        continuationTask.setResult(result);
    }

    @Override
    public void onFailure(Exception exception) {
        continuationTask.setException(exception);
    }

    @Override
    public void onCanceled() {
        continuationTask.trySetCanceled();
    }
}
