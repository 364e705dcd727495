/*
 * Executor that posts each runnable to a handler on the main looper, so the runnable runs later on
 * the main thread and not inline in the caller.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final Handler mainHandler = new app.handlers.LooperHandler(Looper.getMainLooper());

    @Override
    public final void execute(@NonNull Runnable runnable) {
        this.mainHandler.post(runnable);
    }
}
