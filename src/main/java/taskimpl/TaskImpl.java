/*
 * A single-assignment task: setResult, setException and cancel each try to claim the one
 * completion under a lock, and the winner calls dispatch. Dispatch hands the queued listener
 * entries to their executors outside the lock. Each listener method wraps its callback in an Entry
 * that filters by outcome when it runs, and add either queues that entry or posts it at once if
 * the task is already complete. Continuations are complete listeners that drive a new TaskImpl,
 * and forward copies the outcome of a task returned by a continuation into that new task. The
 * Activity overloads bind an entry to the activity so it is skipped once the activity stops.
 */
package taskimpl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.SuccessContinuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import tasks.core.Task;
import tasks.core.TaskExecutors;

/**
 * The task behind TaskCompletionSource and TaskUtils. It completes once, with a result, an exception
 * or cancellation; the first outcome wins and later ones are ignored. Each listener runs once on its
 * executor, also when added after completion. Without an executor, listeners and continuations run
 * on the UI thread.
 */
public class TaskImpl<TResult> extends Task<TResult> {
    /**
     * Guards complete, result, exception and pending. The canceled field is also volatile, so
     * isCanceled can read it without taking the lock.
     */
    private final Object lock = new Object();
    private boolean complete;
    private volatile boolean canceled;
    private TResult result;
    private Exception exception;
    /**
     * Holds the entries added before completion. Dispatch swaps it for a new list, so each queued
     * entry is posted once.
     */
    private List<Entry<TResult>> pending = new ArrayList<>();

    public TaskImpl() {
    }

    // ---- completion

    public void setResult(TResult value) {
        synchronized (lock) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
        }
        // Called after leaving the lock, so executors and listeners never run while the lock is
        // held, and a listener that reads the task back cannot deadlock.
        dispatch();
    }

    public void setException(Exception error) {
        synchronized (lock) {
            if (complete) {
                return;
            }
            complete = true;
            // A null error still completes the task, but success is judged by exception == null,
            // so such a task counts as successful with a null result.
            exception = error;
        }
        dispatch();
    }

    /**
     * Returns false when the task had already completed.
     */
    public boolean cancel() {
        // An earlier result, exception or cancel makes this a no-op that returns false.
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
        }
        dispatch();
        return true;
    }

    private void dispatch() {
        List<Entry<TResult>> entries;
        synchronized (lock) {
            // Only entries added before complete was set are in this list. Any later add sees
            // complete and posts its entry itself, so no entry is both queued here and posted by
            // add.
            entries = pending;
            pending = new ArrayList<>();
        }
        for (Entry<TResult> entry : entries) {
            entry.post(this);
        }
    }

    private Task<TResult> add(Entry<TResult> entry) {
        synchronized (lock) {
            // The check and the queueing share the lock with completion, so an entry cannot land
            // in pending after dispatch has drained it.
            if (!complete) {
                pending.add(entry);
                return this;
            }
        }
        entry.post(this);
        return this;
    }

    // ---- state

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isCanceled() {
        // This is a volatile read with no lock, so it may run ahead of isComplete by one
        // completion, but it never goes back to false.
        return canceled;
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            // Success needs all three conditions, so an incomplete task reports false here, not an
            // error.
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            // Checks run in a fixed order: incomplete gives IllegalStateException, canceled gives
            // CancellationException, and failed gives a RuntimeException wrapping the stored
            // exception.
            checkResultReadable();
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public <X extends Throwable> TResult getResult(Class<X> cls) throws X {
        synchronized (lock) {
            checkResultReadable();
            // For example, getResult(IOException.class) on a task that failed with an IOException
            // rethrows that same object. Any other failure is wrapped in a RuntimeException.
            if (cls.isInstance(exception)) {
                throw cls.cast(exception);
            }
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    private void checkResultReadable() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (canceled) {
            throw new CancellationException("Task is already canceled");
        }
    }

    // ---- listeners

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        // Like every overload without an executor, this one runs the listener on the UI executor.
        return addOnSuccessListener(TaskExecutors.getUiExecutor(), listener);
    }

    @Override
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
        return add(successEntry(executor, listener));
    }

    @Override
    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<TResult> listener) {
        // Each Activity overload uses the UI executor. It also binds the entry, so it does not run
        // if the activity stops before the task completes.
        return add(successEntry(TaskExecutors.getUiExecutor(), listener).bindTo(activity));
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.getUiExecutor(), listener);
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return add(failureEntry(executor, listener));
    }

    @Override
    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return add(failureEntry(TaskExecutors.getUiExecutor(), listener).bindTo(activity));
    }

    @Override
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(TaskExecutors.getUiExecutor(), listener);
    }

    @Override
    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        return add(completeEntry(executor, listener));
    }

    @Override
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return add(completeEntry(TaskExecutors.getUiExecutor(), listener).bindTo(activity));
    }

    @Override
    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        return addOnCanceledListener(TaskExecutors.getUiExecutor(), listener);
    }

    @Override
    public Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        return add(canceledEntry(executor, listener));
    }

    @Override
    public Task<TResult> addOnCanceledListener(Activity activity, OnCanceledListener listener) {
        return add(canceledEntry(TaskExecutors.getUiExecutor(), listener).bindTo(activity));
    }

    private Entry<TResult> successEntry(Executor executor, final OnSuccessListener<TResult> listener) {
        return new Entry<TResult>(executor) {
            @Override
            void run(Task<TResult> task) {
                // The outcome is checked when the entry runs. Because isSuccessful holds,
                // getResult cannot throw here.
                if (task.isSuccessful()) {
                    listener.onSuccess(task.getResult());
                }
            }
        };
    }

    private Entry<TResult> failureEntry(Executor executor, final OnFailureListener listener) {
        return new Entry<TResult>(executor) {
            @Override
            void run(Task<TResult> task) {
                // Canceled tasks are excluded, so a cancel reaches only canceled and complete
                // listeners, never failure listeners.
                if (!task.isSuccessful() && !task.isCanceled()) {
                    listener.onFailure(task.getException());
                }
            }
        };
    }

    private Entry<TResult> completeEntry(Executor executor, final OnCompleteListener<TResult> listener) {
        return new Entry<TResult>(executor) {
            @Override
            void run(Task<TResult> task) {
                // Runs on every outcome, which is why all the continuation methods build on
                // complete listeners.
                listener.onComplete(task);
            }
        };
    }

    private Entry<TResult> canceledEntry(Executor executor, final OnCanceledListener listener) {
        return new Entry<TResult>(executor) {
            @Override
            void run(Task<TResult> task) {
                if (task.isCanceled()) {
                    listener.onCanceled();
                }
            }
        };
    }

    // ---- continuations

    @Override
    public <C> Task<C> continueWith(Continuation<TResult, C> continuation) {
        return continueWith(TaskExecutors.getUiExecutor(), continuation);
    }

    /**
     * A canceled task cancels the continuation's task without running the continuation.
     */
    @Override
    public <C> Task<C> continueWith(Executor executor, final Continuation<TResult, C> continuation) {
        // The task returned to the caller, completed from inside the listener on the given
        // executor.
        final TaskImpl<C> next = new TaskImpl<>();
        addOnCompleteListener(executor, new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                // The continuation is skipped only on cancel. On failure it still runs and can
                // inspect the exception, and its return value or thrown exception completes next.
                if (task.isCanceled()) {
                    next.cancel();
                    return;
                }
                try {
                    next.setResult(continuation.then(task));
                } catch (Exception e) {
                    next.setException(e);
                }
            }
        });
        return next;
    }

    @Override
    public <C> Task<C> continueWithTask(Continuation<TResult, Task<C>> continuation) {
        return continueWithTask(TaskExecutors.getUiExecutor(), continuation);
    }

    /**
     * The continuation runs whatever the outcome; the task it returns decides the outcome of the
     * returned task.
     */
    @Override
    public <C> Task<C> continueWithTask(Executor executor, final Continuation<TResult, Task<C>> continuation) {
        final TaskImpl<C> next = new TaskImpl<>();
        addOnCompleteListener(executor, new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                try {
                    // The continuation's returned task does not run on this executor. Forward only
                    // listens for it and copies its outcome into next.
                    forward(continuation.then(task), next);
                } catch (Exception e) {
                    next.setException(e);
                }
            }
        });
        return next;
    }

    @Override
    public <C> Task<C> onSuccessTask(SuccessContinuation<TResult, C> continuation) {
        return onSuccessTask(TaskExecutors.getUiExecutor(), continuation);
    }

    /**
     * Runs only on success; a failure or cancellation passes straight to the returned task.
     */
    @Override
    public <C> Task<C> onSuccessTask(Executor executor, final SuccessContinuation<TResult, C> continuation) {
        final TaskImpl<C> next = new TaskImpl<>();
        addOnCompleteListener(executor, new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                if (task.isCanceled()) {
                    next.cancel();
                } else if (!task.isSuccessful()) {
                    // The same exception object passes through, not a wrapper, so chained failures
                    // keep their original type.
                    next.setException(task.getException());
                } else {
                    try {
                        forward(continuation.then(task.getResult()), next);
                    } catch (Exception e) {
                        next.setException(e);
                    }
                }
            }
        });
        return next;
    }

    private static <C> void forward(Task<C> from, final TaskImpl<C> to) {
        // A continuation that returns null fails next instead of leaving it pending forever.
        if (from == null) {
            to.setException(new NullPointerException("Continuation returned null"));
            return;
        }
        // If the returned task is already complete, its listener is posted at once, so next
        // completes without further waiting.
        from.addOnCompleteListener(TaskExecutors.getLightweightExecutor(), new OnCompleteListener<C>() {
            @Override
            public void onComplete(Task<C> task) {
                // Cancel is checked first, then success, and otherwise the returned task's
                // exception is copied as it stands.
                if (task.isCanceled()) {
                    to.cancel();
                } else if (task.isSuccessful()) {
                    to.setResult(task.getResult());
                } else {
                    to.setException(task.getException());
                }
            }
        });
    }

    /**
     * One registered listener. It runs at most once, and not after it was removed.
     */
    abstract static class Entry<R> {
        final Executor executor;
        /**
         * Set from a lifecycle callback on the main thread and read on the executor's thread,
         * hence volatile.
         */
        volatile boolean removed;

        Entry(Executor executor) {
            this.executor = executor;
        }

        abstract void run(Task<R> task);

        /**
         * The removed flag is checked when the runnable runs, not when it is posted. An activity
         * that stops between those two moments still skips the listener.
         */
        final void post(final Task<R> task) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!removed) {
                        Entry.this.run(task);
                    }
                }
            });
        }

        /**
         * Drops this listener when the activity stops.
         */
        final Entry<R> bindTo(final Activity activity) {
            final Application application = activity.getApplication();
            // Without an application, the entry stays unbound and runs whatever the activity's
            // state.
            if (application == null) {
                return this;
            }
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStopped(Activity stopped) {
                    // Only the bound activity's stop counts. The callback then unregisters itself,
                    // so each bound entry keeps one registered callback only until that activity
                    // stops.
                    if (stopped == activity) {
                        removed = true;
                        application.unregisterActivityLifecycleCallbacks(this);
                    }
                }

                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                }
            });
            // Returns the same entry, so it can be passed straight to add.
            return this;
        }
    }
}
