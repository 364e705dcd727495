/*
 * Abstract task type extending the Play services Task with GmsTask return types, so listener calls
 * chain without casts. Subclasses must implement the success and failure listener overloads, the
 * state queries and both getResult forms. The canceled-listener, complete-listener, continueWith,
 * continueWithTask and onSuccessTask overloads instead have default bodies that throw
 * UnsupportedOperationException, so a subclass supports them only by overriding.
 */
package app.tasks;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;

import java.util.concurrent.Executor;

public abstract class GmsTask<TResult> extends com.google.android.gms.tasks.Task<TResult> {
    /**
     * Annotated nullable, so callers must check for null before using the returned exception.
     */
    @RecentlyNullable
    public abstract Exception getException();

    /**
     * None of the three canceled-listener overloads registers anything by default; each throws
     * with a fixed message, so cancel notifications need a subclass override.
     */
    @NonNull
    public GmsTask<TResult> addOnCanceledListener(@RecentlyNonNull OnCanceledListener onCanceledListener) {
        throw new UnsupportedOperationException("addOnCanceledListener is not implemented.");
    }

    /**
     * ContinueWithTaskRunnable calls this overload with GmsExecutors.BACKGROUND on every task its
     * continuation returns, so a GmsTask returned there must override it.
     */
    @NonNull
    public GmsTask<TResult> addOnCanceledListener(@RecentlyNonNull Executor executor, @RecentlyNonNull OnCanceledListener onCanceledListener) {
        throw new UnsupportedOperationException("addOnCanceledListener is not implemented");
    }

    @NonNull
    public GmsTask<TResult> addOnCanceledListener(@RecentlyNonNull Activity activity, @RecentlyNonNull OnCanceledListener onCanceledListener) {
        throw new UnsupportedOperationException("addOnCanceledListener is not implemented.");
    }

    @NonNull
    public abstract GmsTask<TResult> addOnFailureListener(@RecentlyNonNull OnFailureListener onFailureListener);

    @NonNull
    public abstract GmsTask<TResult> addOnFailureListener(@RecentlyNonNull Executor executor, @RecentlyNonNull OnFailureListener onFailureListener);

    @NonNull
    public abstract GmsTask<TResult> addOnFailureListener(@RecentlyNonNull Activity activity, @RecentlyNonNull OnFailureListener onFailureListener);

    /**
     * Accepts listeners of any supertype of TResult, so an OnSuccessListener<Object> fits a
     * GmsTask<String>.
     */
    @NonNull
    public abstract GmsTask<TResult> addOnSuccessListener(@RecentlyNonNull Executor executor, @RecentlyNonNull OnSuccessListener<? super TResult> onSuccessListener);

    @NonNull
    public abstract GmsTask<TResult> addOnSuccessListener(@RecentlyNonNull OnSuccessListener<? super TResult> onSuccessListener);

    @NonNull
    public abstract GmsTask<TResult> addOnSuccessListener(@RecentlyNonNull Activity activity, @RecentlyNonNull OnSuccessListener<? super TResult> onSuccessListener);

    /**
     * The continuation methods all throw by default, and a subclass must override each form it
     * wants to offer, since they share no common implementation here.
     */
    @NonNull
    public <TContinuationResult> GmsTask<TContinuationResult> continueWith(@RecentlyNonNull Continuation<TResult, TContinuationResult> continuation) {
        throw new UnsupportedOperationException("continueWith is not implemented");
    }

    /**
     * The continuation returns a Play services Task rather than a GmsTask, so the chained result
     * can come from any Task implementation.
     */
    @NonNull
    public <TContinuationResult> GmsTask<TContinuationResult> continueWithTask(@RecentlyNonNull Continuation<TResult, com.google.android.gms.tasks.Task<TContinuationResult>> continuation) {
        throw new UnsupportedOperationException("continueWithTask is not implemented");
    }

    @NonNull
    public <TContinuationResult> GmsTask<TContinuationResult> continueWith(@RecentlyNonNull Executor executor, @RecentlyNonNull Continuation<TResult, TContinuationResult> continuation) {
        throw new UnsupportedOperationException("continueWith is not implemented");
    }

    @NonNull
    public <TContinuationResult> GmsTask<TContinuationResult> continueWithTask(@RecentlyNonNull Executor executor, @RecentlyNonNull Continuation<TResult, com.google.android.gms.tasks.Task<TContinuationResult>> continuation) {
        throw new UnsupportedOperationException("continueWithTask is not implemented");
    }

    /**
     * Takes a SuccessContinuation, which receives only the result rather than the task; both
     * overloads throw by default.
     */
    @NonNull
    public <TContinuationResult> GmsTask<TContinuationResult> onSuccessTask(@RecentlyNonNull Executor executor, @RecentlyNonNull SuccessContinuation<TResult, TContinuationResult> successContinuation) {
        throw new UnsupportedOperationException("onSuccessTask is not implemented");
    }

    @NonNull
    public <TContinuationResult> GmsTask<TContinuationResult> onSuccessTask(@RecentlyNonNull SuccessContinuation<TResult, TContinuationResult> successContinuation) {
        throw new UnsupportedOperationException("onSuccessTask is not implemented");
    }

    /**
     * The three complete-listener overloads throw by default and take OnCompleteListener<TResult>
     * exactly, without the wildcard the success listeners accept.
     */
    @NonNull
    public GmsTask<TResult> addOnCompleteListener(@RecentlyNonNull Executor executor, @RecentlyNonNull OnCompleteListener<TResult> onCompleteListener) {
        throw new UnsupportedOperationException("addOnCompleteListener is not implemented");
    }

    @NonNull
    public GmsTask<TResult> addOnCompleteListener(@RecentlyNonNull OnCompleteListener<TResult> onCompleteListener) {
        throw new UnsupportedOperationException("addOnCompleteListener is not implemented");
    }

    @NonNull
    public GmsTask<TResult> addOnCompleteListener(@RecentlyNonNull Activity activity, @RecentlyNonNull OnCompleteListener<TResult> onCompleteListener) {
        throw new UnsupportedOperationException("addOnCompleteListener is not implemented");
    }

    /**
     * ContinueWithRunnable reads this before running its continuation and cancels its output when
     * it is true.
     */
    public abstract boolean isCanceled();

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    @RecentlyNonNull
    public abstract TResult getResult();

    /**
     * Declares throws X, so a caller passing IOException.class can catch that checked type
     * directly; how a failure maps to X is up to the subclass.
     */
    @RecentlyNonNull
    public abstract <X extends Throwable> TResult getResult(@RecentlyNonNull Class<X> cls) throws X;
}
