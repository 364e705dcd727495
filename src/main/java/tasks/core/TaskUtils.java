/*
 * Static helpers over one shared Tasks instance and the TaskExecutors singleton: they start
 * callables on an executor, build already-finished tasks, combine task collections and block a
 * non-UI thread until a task finishes. Most methods delegate to Tasks, while await adds its own
 * listener registration and waiting.
 */
package tasks.core;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import taskimpl.TaskImpl;
import taskimpl.Tasks;

public class TaskUtils {
    public static Tasks tasksInstance = new Tasks();

    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        return tasksInstance.call(TaskExecutors.getBackgroundExecutor(), callable);
    }

    /**
     * Uses TaskExecutors' DirectExecutor, which runs submitted runnables inline on the caller's
     * thread.
     */
    public static <TResult> Task<TResult> callLightweight(Callable<TResult> callable) {
        return tasksInstance.call(TaskExecutors.getLightweightExecutor(), callable);
    }

    public static <TResult> Task<TResult> call(Executor executor, Callable<TResult> callable) {
        return tasksInstance.call(executor, callable);
    }

    // Returns a task that has already been canceled.
    public static <TResult> Task<TResult> newTask() {
        TaskImpl<TResult> taskImpl = new TaskImpl<>();
        taskImpl.cancel();
        return taskImpl;
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return Tasks.fromResult(result);
    }

    /**
     * Goes through a TaskCompletionSource, so the returned task is the TaskImpl that setException
     * completed.
     */
    public static <TResult> Task<TResult> forException(Exception exception) {
        TaskCompletionSource<TResult> taskCompletionSource = new TaskCompletionSource<>();
        taskCompletionSource.setException(exception);
        return taskCompletionSource.getTask();
    }

    /**
     * The varargs forms wrap the array with Arrays.asList and call the same Tasks method as the
     * matching Collection overload.
     */
    public static Task<Void> whenAll(Task<?>... tasks) {
        return Tasks.whenAll(Arrays.asList(tasks));
    }

    public static Task<Void> whenAll(Collection<? extends Task<?>> collection) {
        return Tasks.whenAll(collection);
    }

    public static <TResult> Task<List<TResult>> whenAllResults(Task<?>... tasks) {
        return Tasks.whenAllResults(Arrays.asList(tasks));
    }

    public static <TResult> Task<List<TResult>> whenAllResults(Collection<? extends Task<TResult>> collection) {
        return Tasks.whenAllResults(collection);
    }

    public static Task<List<Task<?>>> whenAllComplete(Task<?>... tasks) {
        return Tasks.whenAllComplete(Arrays.asList(tasks));
    }

    public static Task<List<Task<?>>> whenAllComplete(Collection<? extends Task<?>> collection) {
        return Tasks.whenAllComplete(collection);
    }

    /**
     * On the UI thread it fails in Tasks.assertNotUiThread before inspecting the task; a complete
     * task is read without registering listeners.
     */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        Tasks.assertNotUiThread("await must not be called on the UI thread");
        if (task.isComplete()) {
            return Tasks.getResultOrThrow(task);
        }
        // One AwaitListener serves as the success, failure and canceled listener, so any outcome
        // releases its latch; the result or failure is then read from the task, not from the
        // listener.
        Tasks.AwaitListener listener = new Tasks.AwaitListener<>();
        task.addOnSuccessListener(listener).addOnFailureListener(listener).addOnCanceledListener(listener);
        listener.latch.await();
        return Tasks.getResultOrThrow(task);
    }

    public static <TResult> TResult await(Task<TResult> task, long timeout, TimeUnit timeUnit) throws ExecutionException, InterruptedException, TimeoutException {
        Tasks.assertNotUiThread("await must not be called on the UI thread");
        if (!task.isComplete()) {
            Tasks.AwaitListener listener = new Tasks.AwaitListener<>();
            task.addOnSuccessListener(listener).addOnFailureListener(listener).addOnCanceledListener(listener);
            // A task still running when the timeout expires throws TimeoutException even if it
            // succeeds later; an already complete task never waits.
            if (!listener.latch.await(timeout, timeUnit)) {
                throw new TimeoutException("Timed out waiting for Task");
            }
        }
        return Tasks.getResultOrThrow(task);
    }
}
