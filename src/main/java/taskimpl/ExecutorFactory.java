package taskimpl;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Builds the executors TaskExecutors holds: a pool for background work and one that posts to the
 * main thread.
 */
public final class ExecutorFactory {
    private ExecutorFactory() {
    }

    /**
     * Sized on the processor count; idle threads end after a second, so an unused pool holds none.
     */
    public static ExecutorService backgroundExecutor() {
        int processors = Runtime.getRuntime().availableProcessors();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(processors + 1, processors * 2 + 1,
                1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static Executor uiExecutor() {
        return new MainThreadExecutor();
    }

    // Posts every runnable to the main looper, also when called on the main thread.
    static final class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }
}
