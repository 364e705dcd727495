/*
 * Singleton holding three executors created when the class initialises: a background
 * ExecutorService and a UI executor from ExecutorFactory, plus an inline DirectExecutor. The
 * static getters return them from INSTANCE.
 */
package tasks.core;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import taskimpl.ExecutorFactory;

public final class TaskExecutors {
    public static final TaskExecutors INSTANCE = new TaskExecutors();
    public final ExecutorService backgroundExecutor = ExecutorFactory.backgroundExecutor();
    /**
     * Resolves to the nested DirectExecutor below, so lightweight work runs on the submitting
     * thread.
     */
    public final Executor lightweightExecutor = new DirectExecutor();
    public final Executor uiExecutor = ExecutorFactory.uiExecutor();

    public static ExecutorService getBackgroundExecutor() {
        return INSTANCE.backgroundExecutor;
    }

    public static Executor getLightweightExecutor() {
        return INSTANCE.lightweightExecutor;
    }

    public static Executor getUiExecutor() {
        return INSTANCE.uiExecutor;
    }

    // Runs each runnable directly on the calling thread.
    public static final class DirectExecutor implements Executor {
        @Override
        public final void execute(Runnable runnable) {
            runnable.run();
        }
    }
}
