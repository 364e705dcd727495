/*
 * Cancellation token backed by a Void TaskImpl: cancel completes that task with a null result, and
 * isCancellationRequested reports whether it is complete. Each added listener becomes a
 * CancelOnSuccessListener on the task's success, run through GmsExecutors.DIRECT.
 */
package app.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnTokenCanceledListener;

public final class GmsCancellationToken extends CancellationTokenBase {
    public final TaskImpl<Void> completionSource = new TaskImpl<>();

    @Override
    public final boolean isCancellationRequested() {
        return this.completionSource.isComplete();
    }

    @Override
    public final CancellationTokenBase addOnTokenCanceledListener(@NonNull OnTokenCanceledListener onTokenCanceledListener) {
        TaskImpl<Void> taskImpl = this.completionSource;
        CancelOnSuccessListener cancelOnSuccessListener = new CancelOnSuccessListener(this, onTokenCanceledListener);
        taskImpl.addOnSuccessListener(GmsExecutors.DIRECT, cancelOnSuccessListener);
        return this;
    }

    public final void cancel() {
        // Completion of the task, not the null value, is what signals cancellation to listeners
        // and to isCancellationRequested.
        this.completionSource.trySetResult(null);
    }
}
