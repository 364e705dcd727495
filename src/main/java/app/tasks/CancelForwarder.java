package app.tasks;

import com.google.android.gms.tasks.OnTokenCanceledListener;

/** Cancels the source's task once the token is canceled. */
public final class CancelForwarder implements OnTokenCanceledListener {
    /**
     * Cancels the source's task when the token fires. If that task already completed, nothing
     * changes.
     */
    public final GmsTaskCompletionSource source;

    public CancelForwarder(GmsTaskCompletionSource source) {
        this.source = source;
    }

    @Override
    public final void onCanceled() {
        GmsTaskCompletionSource.getTaskImpl(this.source).trySetCanceled();
    }
}
