/*
 * Holds the state of one task and tells queued listeners and continuations when the task
 * completes. completed, result and exception change under lock, and completion happens at most
 * once: the try setters return false once the task is complete, while setResult and setException
 * throw. Every add and continuation method first queues an entry in listeners and then calls
 * notifyIfComplete, so entries added after completion are still handed to listeners.OooO0O0. Each
 * setter stores its outcome, releases the lock and then calls listeners.OooO0O0. Continuation
 * methods return a new TaskImpl that is built into the queued entry.
 */
package app.tasks;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.DuplicateTaskCompletionException;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OooO0o_2;
import com.google.android.gms.tasks.OooO_2;
import com.google.android.gms.tasks.OooOO0O_2;
import com.google.android.gms.tasks.OooOO0_2;
import com.google.android.gms.tasks.OooOOO0;
import com.google.android.gms.tasks.OooOOOO_2;
import com.google.android.gms.tasks.OooOOO_2;
import com.google.android.gms.tasks.OooOo00_2;
import com.google.android.gms.tasks.OooOo_2;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.SuccessContinuation;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

public final class TaskImpl<TResult> extends GmsTask<TResult> {
    /**
     * Monitor that state reads and writes synchronize on; isCanceled is the one read that goes
     * without it.
     */
    public final Object lock = new Object();
    /**
     * Queue of listener and continuation entries: OooO00o adds an entry, and OooO0O0(this) is
     * called once the task is complete.
     */
    public final OooOo00_2<TResult> listeners = new OooOo00_2<>();
    /**
     * Set true at most once, by one of the setters, and never cleared.
     */
    @GuardedBy("mLock")
    public boolean completed;
    /**
     * Non-null only for a failed task; it stays null on success and on cancellation.
     */
    @GuardedBy("mLock")
    public Exception exception;
    /**
     * May be null even after success, since trySetResult and setResult accept null.
     */
    @Nullable
    @GuardedBy("mLock")
    public TResult result;
    /**
     * volatile so that isCanceled can read it without the lock; it is written only inside the lock
     * in trySetCanceled.
     */
    public volatile boolean canceled;

    @Override
    @NonNull
    public final GmsTask<TResult> addOnSuccessListener(@NonNull OnSuccessListener<? super TResult> listener) {
        // Overloads without an executor delegate to the executor overload with
        // GmsExecutors.DIRECT.
        return this.addOnSuccessListener(GmsExecutors.DIRECT, listener);
    }

    @Override
    @NonNull
    public final GmsTask<TResult> addOnSuccessListener(@NonNull Executor executor, @NonNull OnSuccessListener<? super TResult> listener) {
        // OooOOO_2 is the entry type SuccessDispatch reads its listener from. Queuing before
        // notifyIfComplete means a completion that races with this call is seen either by the
        // setter's OooO0O0 or by notifyIfComplete.
        this.listeners.OooO00o(new OooOOO_2(executor, listener));
        this.notifyIfComplete();
        return this;
    }

    @Override
    @NonNull
    public final GmsTask<TResult> addOnSuccessListener(@NonNull Activity activity, @NonNull OnSuccessListener<? super TResult> listener) {
        // Activity overloads always use GmsExecutors.DIRECT and also register the entry with the
        // object that OooOo_2.OooO00o returns for the activity.
        OooOOO_2 successListener = new OooOOO_2(GmsExecutors.DIRECT, listener);
        this.listeners.OooO00o(successListener);
        OooOo_2.OooO00o(activity).OooO0O0(successListener);
        this.notifyIfComplete();
        return this;
    }

    @Override
    @NonNull
    public final GmsTask<TResult> addOnFailureListener(@NonNull OnFailureListener listener) {
        return this.addOnFailureListener(GmsExecutors.DIRECT, listener);
    }

    @Override
    @NonNull
    public final GmsTask<TResult> addOnFailureListener(@NonNull Executor executor, @NonNull OnFailureListener listener) {
        // OooOOO0 is the entry type FailureDispatch reads its listener from; the order is the same
        // add-then-notify as for success listeners.
        this.listeners.OooO00o(new OooOOO0(executor, listener));
        this.notifyIfComplete();
        return this;
    }

    @Override
    @NonNull
    public final GmsTask<TResult> addOnFailureListener(@NonNull Activity activity, @NonNull OnFailureListener listener) {
        OooOOO0 failureListener = new OooOOO0(GmsExecutors.DIRECT, listener);
        this.listeners.OooO00o(failureListener);
        OooOo_2.OooO00o(activity).OooO0O0(failureListener);
        this.notifyIfComplete();
        return this;
    }

    @Override
    @NonNull
    public final GmsTask<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener) {
        return this.addOnCompleteListener(GmsExecutors.DIRECT, listener);
    }

    @Override
    @NonNull
    public final GmsTask<TResult> addOnCompleteListener(@NonNull Executor executor, @NonNull OnCompleteListener<TResult> listener) {
        // OooOO0O_2 is the entry type CompleteDispatch reads its listener from.
        this.listeners.OooO00o(new OooOO0O_2(executor, listener));
        this.notifyIfComplete();
        return this;
    }

    @Override
    @NonNull
    public final GmsTask<TResult> addOnCompleteListener(@NonNull Activity activity, @NonNull OnCompleteListener<TResult> listener) {
        OooOO0O_2 completeListener = new OooOO0O_2(GmsExecutors.DIRECT, listener);
        this.listeners.OooO00o(completeListener);
        OooOo_2.OooO00o(activity).OooO0O0(completeListener);
        this.notifyIfComplete();
        return this;
    }

    @Override
    @NonNull
    public final GmsTask<TResult> addOnCanceledListener(@NonNull OnCanceledListener listener) {
        return this.addOnCanceledListener(GmsExecutors.DIRECT, listener);
    }

    @Override
    @NonNull
    public final GmsTask<TResult> addOnCanceledListener(@NonNull Executor executor, @NonNull OnCanceledListener listener) {
        // OooOO0_2 is the entry type CancelDispatch reads its listener from.
        this.listeners.OooO00o(new OooOO0_2(executor, listener));
        this.notifyIfComplete();
        return this;
    }

    @Override
    @NonNull
    public final GmsTask<TResult> addOnCanceledListener(@NonNull Activity activity, @NonNull OnCanceledListener listener) {
        OooOO0_2 canceledListener = new OooOO0_2(GmsExecutors.DIRECT, listener);
        this.listeners.OooO00o(canceledListener);
        OooOo_2.OooO00o(activity).OooO0O0(canceledListener);
        this.notifyIfComplete();
        return this;
    }

    @Override
    @NonNull
    public final <TContinuationResult> GmsTask<TContinuationResult> continueWith(@NonNull Continuation<TResult, TContinuationResult> continuation) {
        return this.continueWith(GmsExecutors.DIRECT, continuation);
    }

    @Override
    @NonNull
    public final <TContinuationResult> GmsTask<TContinuationResult> continueWith(@NonNull Executor executor, @NonNull Continuation<TResult, TContinuationResult> continuation) {
        // The returned task starts incomplete, and nothing else here holds it, so only the
        // OooO0o_2 entry it is handed to can complete it.
        TaskImpl continuationTask = new TaskImpl();
        this.listeners.OooO00o(new OooO0o_2(executor, continuation, continuationTask));
        this.notifyIfComplete();
        return continuationTask;
    }

    @Override
    @NonNull
    public final <TContinuationResult> GmsTask<TContinuationResult> continueWithTask(@NonNull Continuation<TResult, com.google.android.gms.tasks.Task<TContinuationResult>> continuation) {
        return this.continueWithTask(GmsExecutors.DIRECT, continuation);
    }

    @Override
    @NonNull
    public final <TContinuationResult> GmsTask<TContinuationResult> continueWithTask(@NonNull Executor executor, @NonNull Continuation<TResult, com.google.android.gms.tasks.Task<TContinuationResult>> continuation) {
        TaskImpl continuationTask = new TaskImpl();
        // As in continueWith, the new task is reachable only through the queued OooO_2 entry.
        this.listeners.OooO00o(new OooO_2(executor, continuation, continuationTask));
        this.notifyIfComplete();
        return continuationTask;
    }

    @Override
    @NonNull
    public final <TContinuationResult> GmsTask<TContinuationResult> onSuccessTask(@NonNull SuccessContinuation<TResult, TContinuationResult> continuation) {
        // Same steps as the executor overload, inlined with GmsExecutors.DIRECT.
        Executor executor = GmsExecutors.DIRECT;
        TaskImpl continuationTask = new TaskImpl();
        // OooOOOO_2 is the entry type ContinuationDispatch reads the SuccessContinuation from.
        this.listeners.OooO00o(new OooOOOO_2(executor, continuation, continuationTask));
        this.notifyIfComplete();
        return continuationTask;
    }

    @Override
    @NonNull
    public final <TContinuationResult> GmsTask<TContinuationResult> onSuccessTask(Executor executor, SuccessContinuation<TResult, TContinuationResult> continuation) {
        TaskImpl continuationTask = new TaskImpl();
        this.listeners.OooO00o(new OooOOOO_2(executor, continuation, continuationTask));
        this.notifyIfComplete();
        return continuationTask;
    }

    @Override
    @Nullable
    public final Exception getException() {
        // Unlike getResult, this does not require completion: it returns null while incomplete,
        // after success and after cancellation.
        synchronized(this.lock) {
            return this.exception;
        }
    }

    @Override
    public final TResult getResult() {
        synchronized(this.lock) {
            // The checks run in order: an incomplete task throws IllegalStateException, a canceled
            // one throws CancellationException, and a failed one throws RuntimeExecutionException
            // around the stored exception. For example, a task failed with an IOException throws
            // RuntimeExecutionException whose cause is that IOException.
            this.ensureComplete();
            this.throwIfCanceled();
            if (this.exception != null) {
                throw new RuntimeExecutionException(this.exception);
            } else {
                return this.result;
            }
        }
    }

    @Override
    public final <X extends Throwable> TResult getResult(@NonNull Class<X> exceptionType) throws X {
        synchronized(this.lock) {
            this.ensureComplete();
            this.throwIfCanceled();
            // A failure of the requested type is rethrown as is. For example,
            // getResult(IOException.class) on a task failed with FileNotFoundException throws that
            // FileNotFoundException, while any other failure is wrapped. isInstance(null) is
            // false, so a successful task falls through to the result.
            if (exceptionType.isInstance(this.exception)) {
                throw (X) exceptionType.cast(this.exception);
            } else if (this.exception != null) {
                RuntimeExecutionException executionException = new RuntimeExecutionException(this.exception);
                throw executionException;
            } else {
                return this.result;
            }
        }
    }

    @Override
    public final boolean isComplete() {
        synchronized(this.lock) {
            return this.completed;
        }
    }

    @Override
    public final boolean isSuccessful() {
        synchronized(this.lock) {
            // A canceled task is complete with no exception, so canceled has to be checked on its
            // own.
            return this.completed && !this.canceled && this.exception == null;
        }
    }

    @Override
    public final boolean isCanceled() {
        return this.canceled;
    }

    /**
     * Only the first completion wins: once the task is complete by result, exception or cancel,
     * this returns false and changes nothing.
     */
    public final boolean trySetResult(@Nullable TResult value) {
        synchronized(this.lock) {
            if (this.completed) {
                return false;
            } else {
                this.completed = true;
                this.result = value;
            }
        }

        // Notification runs after the lock is released, so listener code invoked from here does
        // not run while holding it.
        this.listeners.OooO0O0(this);
        return true;
    }

    /**
     * Throws DuplicateTaskCompletionException on an already complete task, where trySetResult
     * would return false.
     */
    public final void setResult(@Nullable TResult value) {
        synchronized(this.lock) {
            this.ensureNotComplete();
            this.completed = true;
            this.result = value;
        }

        this.listeners.OooO0O0(this);
    }

    public final boolean trySetException(@NonNull Exception error) {
        // A null error is rejected before locking, so it never marks the task complete.
        Preconditions.checkNotNull(error, "Exception must not be null");
        synchronized(this.lock) {
            if (this.completed) {
                return false;
            } else {
                this.completed = true;
                this.exception = error;
            }
        }

        this.listeners.OooO0O0(this);
        return true;
    }

    public final void setException(@NonNull Exception error) {
        Preconditions.checkNotNull(error, "Exception must not be null");
        synchronized(this.lock) {
            this.ensureNotComplete();
            this.completed = true;
            this.exception = error;
        }

        this.listeners.OooO0O0(this);
    }

    /**
     * Cancellation leaves result and exception null; only the canceled flag records it, and
     * getResult and isSuccessful check that flag.
     */
    public final boolean trySetCanceled() {
        synchronized(this.lock) {
            if (this.completed) {
                return false;
            } else {
                this.completed = true;
                this.canceled = true;
            }
        }

        this.listeners.OooO0O0(this);
        return true;
    }

    /**
     * The caller must hold lock. Preconditions.checkState throws IllegalStateException with this
     * message while the task is incomplete.
     */
    @GuardedBy("mLock")
    public final void ensureComplete() {
        Preconditions.checkState(this.completed, "Task is not yet complete");
    }

    /**
     * The caller must hold lock; setResult and setException rely on this check to refuse a second
     * completion.
     */
    @GuardedBy("mLock")
    public final void ensureNotComplete() {
        if (this.completed) {
            throw DuplicateTaskCompletionException.of(this);
        }
    }

    @GuardedBy("mLock")
    public final void throwIfCanceled() {
        if (this.canceled) {
            throw new CancellationException("Task is already canceled.");
        }
    }

    /**
     * Only the completed check runs under the lock. An incomplete task returns early, because its
     * setter calls OooO0O0 later; a complete one triggers OooO0O0 after the lock is released.
     */
    public final void notifyIfComplete() {
        synchronized(this.lock) {
            if (!this.completed) {
                return;
            }
        }

        this.listeners.OooO0O0(this);
    }
}
