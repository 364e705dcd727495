/*
 * Owns one GmsCancellationToken, hands that same instance out from getToken, and forwards cancel
 * to it.
 */
package app.tasks;

import androidx.annotation.NonNull;

public class CancellationTokenSourceGms {
    public final GmsCancellationToken tokenImpl = new GmsCancellationToken();

    @NonNull
    public CancellationTokenBase getToken() {
        return this.tokenImpl;
    }

    public void cancel() {
        this.tokenImpl.cancel();
    }
}
