/*
 * Abstract cancellation token contract: callers register canceled listeners, chaining on the
 * returned token, and poll whether cancellation was requested; GmsCancellationToken is the
 * implementation here.
 */
package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.tasks.OnTokenCanceledListener;

public abstract class CancellationTokenBase {
    @NonNull
    public abstract CancellationTokenBase addOnTokenCanceledListener(@RecentlyNonNull OnTokenCanceledListener onTokenCanceledListener);

    public abstract boolean isCancellationRequested();
}
