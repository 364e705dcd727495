/* Stand-in for the Google Play services Tasks internal onSuccessTask entry (decompiler name
 * OooOOOO_2, in no published jar), written from app.tasks.TaskImpl and ContinuationDispatch: it runs
 * the success continuation, then passes on the outcome of the task it returned. */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

import app.tasks.ContinuationDispatch;
import app.tasks.GmsTask;
import app.tasks.TaskImpl;

public final class OooOOOO_2<TResult, TContinuationResult> implements QueuedTaskListener<TResult>,
        OnSuccessListener<TContinuationResult>, OnFailureListener, OnCanceledListener {
    private final Executor executor;
    private final SuccessContinuation<TResult, TContinuationResult> continuation;
    private final TaskImpl<TContinuationResult> continuationTask;

    public OooOOOO_2(Executor executor, SuccessContinuation<TResult, TContinuationResult> continuation, TaskImpl<TContinuationResult> continuationTask) {
        this.executor = executor;
        this.continuation = continuation;
        this.continuationTask = continuationTask;
    }

    public static SuccessContinuation OooO00o(OooOOOO_2 entry) {
        return entry.continuation;
    }

    // Runs for every outcome; ContinuationDispatch turns a failure or cancellation into the same
    // outcome of the continuation's task.
    @Override
    public void onTaskDone(GmsTask<TResult> task) {
        executor.execute(new ContinuationDispatch(this, task));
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
