/*
 * Wraps one cached thread pool and one Handler on the main looper, both created when the class
 * loads. execute and runInBackground do the same thing. runOnUiThread, runOnUi and runOnMain all
 * delegate to runOnMainThread.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on a background pool or on the main thread. */
public final class TaskExecutor {

    /**
     * A cached pool creates threads as needed and reuses idle ones, so many tasks at once means
     * many threads.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        BACKGROUND.execute(task);
    }

    public static void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }

    /** Runs at once when already on the main thread, else posts to it. */
    public static void runOnMainThread(Runnable task) {
        // Running inline keeps the task in order with the caller's code. Posting it would defer
        // the task until after the current message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void runOnUiThread(Runnable task) {
        runOnMainThread(task);
    }

    public static void runOnUi(Runnable task) {
        runOnMainThread(task);
    }

    public static void runOnMain(Runnable task) {
        runOnMainThread(task);
    }

    /**
     * Always posted, even when already on the main thread. runOnMainDelayed does the same.
     */
    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void runOnMainDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }
}
