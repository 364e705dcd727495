package taskimpl;

import android.os.Looper;

import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import tasks.core.Task;
import tasks.core.TaskExecutors;

/**
 * The work behind TaskUtils: running callables, ready-made tasks, and tasks that wait for a group.
 */
public class Tasks {

    public Tasks() {
    }

    /**
     * The callable's value completes the task; what it throws fails it.
     */
    public <TResult> Task<TResult> call(Executor executor, final Callable<TResult> callable) {
        final TaskImpl<TResult> task = new TaskImpl<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.setResult(callable.call());
                } catch (Exception e) {
                    task.setException(e);
                }
            }
        });
        return task;
    }

    public static <TResult> Task<TResult> fromResult(TResult result) {
        TaskImpl<TResult> task = new TaskImpl<>();
        task.setResult(result);
        return task;
    }

    /**
     * Completes when every task has completed: failed if any failed (an ExecutionException whose
     * cause is the first failure), else canceled if any was canceled, else with null. An empty
     * collection gives a completed task.
     */
    public static Task<Void> whenAll(Collection<? extends Task<?>> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return fromResult(null);
        }
        final TaskImpl<Void> all = new TaskImpl<>();
        final int total = tasks.size();
        OnCompleteListener counter = new OnCompleteListener() {
            int remaining = total;
            int failed;
            int canceled;
            Exception firstFailure;

            @Override
            public void onComplete(Task task) {
                synchronized (this) {
                    if (task.isCanceled()) {
                        canceled++;
                    } else if (!task.isSuccessful()) {
                        if (failed++ == 0) {
                            firstFailure = task.getException();
                        }
                    }
                    if (--remaining > 0) {
                        return;
                    }
                }
                if (failed > 0) {
                    all.setException(new ExecutionException(failed + " out of " + total + " underlying tasks failed", firstFailure));
                } else if (canceled > 0) {
                    all.cancel();
                } else {
                    all.setResult(null);
                }
            }
        };
        for (Task<?> task : tasks) {
            task.addOnCompleteListener(TaskExecutors.getLightweightExecutor(), counter);
        }
        return all;
    }

    /**
     * The results in the collection's order, once all succeeded; otherwise the outcome of whenAll.
     */
    public static <TResult> Task<List<TResult>> whenAllResults(final Collection<? extends Task<?>> tasks) {
        return whenAll(tasks).continueWith(TaskExecutors.getLightweightExecutor(), new Continuation<Void, List<TResult>>() {
            @Override
            public List<TResult> then(Task<Void> all) throws Exception {
                if (!all.isSuccessful()) {
                    throw all.getException();
                }
                List<TResult> results = new ArrayList<>();
                if (tasks != null) {
                    for (Task<?> task : tasks) {
                        results.add((TResult) task.getResult());
                    }
                }
                return results;
            }
        });
    }

    /**
     * Always succeeds, with the tasks themselves, once all have completed in any way.
     */
    public static Task<List<Task<?>>> whenAllComplete(final Collection<? extends Task<?>> tasks) {
        return whenAll(tasks).continueWithTask(TaskExecutors.getLightweightExecutor(), new Continuation<Void, Task<List<Task<?>>>>() {
            @Override
            public Task<List<Task<?>>> then(Task<Void> all) {
                List<Task<?>> list = new ArrayList<>();
                if (tasks != null) {
                    list.addAll(tasks);
                }
                return fromResult(list);
            }
        });
    }

    public static void assertNotUiThread(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * For a complete task: its result, or CancellationException, or its exception wrapped in an
     * ExecutionException.
     */
    public static <TResult> TResult getResultOrThrow(Task<TResult> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (task.isCanceled()) {
            throw new CancellationException("Task is already canceled");
        }
        throw new ExecutionException(task.getException());
    }

    /**
     * Opens its latch on success or failure; TaskUtils.await waits on it.
     */
    public static final class AwaitListener<T> implements OnSuccessListener<T>, OnFailureListener, OnCanceledListener {
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void onSuccess(T result) {
            latch.countDown();
        }

        @Override
        public void onFailure(Exception exception) {
            latch.countDown();
        }

        @Override
        public void onCanceled() {
            latch.countDown();
        }
    }
}
