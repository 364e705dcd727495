/* Stand-in for the Google Play services Tasks internal continueWith entry (decompiler name OooO0o_2,
 * in no published jar), written from app.tasks.TaskImpl and ContinueWithRunnable. */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

import app.tasks.ContinueWithRunnable;
import app.tasks.GmsTask;
import app.tasks.TaskImpl;

public final class OooO0o_2<TResult, TContinuationResult> implements QueuedTaskListener<TResult> {
    private final Executor executor;
    private final Continuation<TResult, TContinuationResult> continuation;
    private final TaskImpl<TContinuationResult> continuationTask;

    public OooO0o_2(Executor executor, Continuation<TResult, TContinuationResult> continuation, TaskImpl<TContinuationResult> continuationTask) {
        this.executor = executor;
        this.continuation = continuation;
        this.continuationTask = continuationTask;
    }

    public static TaskImpl OooO00o(OooO0o_2 entry) {
        return entry.continuationTask;
    }

    public static Continuation OooO0O0(OooO0o_2 entry) {
        return entry.continuation;
    }

    @Override
    public void onTaskDone(GmsTask<TResult> task) {
        executor.execute(new ContinueWithRunnable(this, task));
    }

    // A continuation is not tied to an activity; nothing to drop.
    @Override
    public void clear() {
    }
}
