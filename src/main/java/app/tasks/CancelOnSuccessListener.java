/*
 * Adapts a success callback into a cancellation callback: GmsCancellationToken registers one of
 * these on its internal task, and when that task succeeds the wrapped OnTokenCanceledListener's
 * onCanceled is called.
 */
package app.tasks;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnTokenCanceledListener;

public final class CancelOnSuccessListener implements OnSuccessListener {
    public final OnTokenCanceledListener canceledListener;

    public CancelOnSuccessListener(GmsCancellationToken gmsCancellationToken, OnTokenCanceledListener onTokenCanceledListener) {
        this.canceledListener = onTokenCanceledListener;
    }

    @Override
    public final void onSuccess(Object result) {
        result = (Void) result;
        this.canceledListener.onCanceled();
    }
}
