/*
 * Creates and owns one TaskImpl, exposing it as a GmsTask through getTask and completing it
 * through the set and try-set methods. An optional cancellation token can be wired to it at
 * construction.
 */
package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;

/**
 * Producer side of a TaskImpl. The set methods complete it, and the try variants return the
 * boolean from the matching TaskImpl call.
 */
public class GmsTaskCompletionSource<TResult> {
    public final TaskImpl<TResult> taskImpl;

    /**
     * Static accessor that reads the final taskImpl field of the given source and does nothing
     * else.
     */
    public static TaskImpl getTaskImpl(GmsTaskCompletionSource gmsTaskCompletionSource) {
        return gmsTaskCompletionSource.taskImpl;
    }

    public GmsTaskCompletionSource() {
        this.taskImpl = new TaskImpl();
    }

    /**
     * Registers a CancelForwarder built from this source on the token; with a GmsCancellationToken
     * it receives onCanceled once that token's cancel completes its internal task.
     */
    public GmsTaskCompletionSource(@RecentlyNonNull CancellationTokenBase cancellationToken) {
        this.taskImpl = new TaskImpl();
        cancellationToken.addOnTokenCanceledListener(new CancelForwarder(this));
    }

    @NonNull
    public GmsTask<TResult> getTask() {
        return this.taskImpl;
    }

    public void setException(@RecentlyNonNull Exception exception) {
        this.taskImpl.setException(exception);
    }

    public boolean trySetException(@RecentlyNonNull Exception exception) {
        return this.taskImpl.trySetException(exception);
    }

    public void setResult(@Nullable TResult result) {
        this.taskImpl.setResult(result);
    }

    public boolean trySetResult(@Nullable TResult result) {
        return this.taskImpl.trySetResult(result);
    }
}
