/*
 * Shared executors: BACKGROUND, a DirectExecutor, serves ContinueWithTaskRunnable's listeners, and
 * DIRECT, a MainThreadExecutor, serves GmsCancellationToken's.
 */
package app.tasks;

import androidx.annotation.RecentlyNonNull;

import java.util.concurrent.Executor;

public final class GmsExecutors {
    public static final Executor BACKGROUND = new DirectExecutor();
    @RecentlyNonNull
    public static final Executor DIRECT = new MainThreadExecutor();
}
