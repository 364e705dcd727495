/*
 * Runs the task types of tasks.core under Robolectric and reads outcomes through
 * taskimpl.Tasks.getResultOrThrow. Some callbacks, such as the canceled listener, run on the main
 * looper, so the tests drain it with idle() before checking state those callbacks set. The tests
 * cover chaining, failure propagation, cancellation through a token, a late result losing to an
 * earlier cancellation, ordered results from whenAllResults, failure of whenAll, and await
 * refusing the main thread and ending on timeout or cancellation.
 */
package tasks.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taskimpl.Tasks;

/** The HMF-style tasks of tasks.core over taskimpl. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskUtilsTest {

    /**
     * Runs every message queued on Robolectric's main looper, so callbacks posted there execute on
     * the test thread before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chainCompletesWithContinuationValueAndFailurePropagates() throws Exception {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        // 21 passes through continueWith (21 * 2 = 42), then onSuccessTask swaps in an
        // already-completed task holding "value 42".
        Task<String> chained = source.getTask()
                .continueWith(task -> task.getResult() * 2)
                .onSuccessTask(doubled -> TaskUtils.forResult("value " + doubled));
        source.setResult(21);
        idle();
        assertEquals("value 42", Tasks.getResultOrThrow(chained));

        IOException failure = new IOException("offline");
        boolean[] ran = {false};
        // onSuccessTask never runs its function on a failed source; the resulting task fails with
        // the same exception object, which getResultOrThrow wraps once in ExecutionException.
        Task<String> failed = TaskUtils.<Integer>forException(failure)
                .onSuccessTask(value -> { ran[0] = true; return TaskUtils.forResult("never"); });
        idle();
        assertFalse(ran[0]);
        ExecutionException thrown = assertThrows(ExecutionException.class, () -> Tasks.getResultOrThrow(failed));
        assertSame(failure, thrown.getCause());
    }

    @Test
    public void tokenCancelsTaskAndTheFirstOutcomeWins() {
        CancellationTokenSource tokens = new CancellationTokenSource();
        // Tying the source to the token means cancelling the token cancels the source's task.
        TaskCompletionSource<String> source = new TaskCompletionSource<>(tokens.getToken());
        boolean[] canceled = {false};
        source.getTask().addOnCanceledListener(() -> canceled[0] = true);
        Task<Integer> next = source.getTask().continueWith(task -> 1);

        tokens.cancel();
        // The late setResult neither throws nor replaces the cancellation; the first outcome
        // stays.
        source.setResult("late");
        idle();
        assertTrue(canceled[0]);
        assertTrue(source.getTask().isCanceled());
        assertFalse(source.getTask().isSuccessful());
        // The continuation of a canceled task is itself canceled, and its value 1 is never
        // produced.
        assertTrue(next.isCanceled());
        // A callback registered after cancellation runs at once.
        boolean[] ranAtOnce = {false};
        tokens.getToken().register(() -> ranAtOnce[0] = true);
        assertTrue(ranAtOnce[0]);
    }

    @Test
    public void whenAllFailsWithTheFirstFailureAndResultsKeepTheirOrder() throws Exception {
        TaskCompletionSource<String> a = new TaskCompletionSource<>();
        TaskCompletionSource<String> b = new TaskCompletionSource<>();
        // Completing b first leaves the combined task pending until a completes, and the list
        // follows input order, not completion order.
        Task<List<String>> results = TaskUtils.whenAllResults(Arrays.asList(a.getTask(), b.getTask()));
        b.setResult("second");
        assertFalse(results.isComplete());
        a.setResult("first");
        assertEquals(Arrays.asList("first", "second"), Tasks.getResultOrThrow(results));

        IllegalStateException boom = new IllegalStateException("boom");
        // boom sits two causes deep: getResultOrThrow's ExecutionException wraps an exception from
        // whenAll, which wraps boom.
        Task<Void> all = TaskUtils.whenAll(TaskUtils.forResult(1), TaskUtils.forException(boom));
        ExecutionException thrown = assertThrows(ExecutionException.class, () -> Tasks.getResultOrThrow(all));
        assertSame(boom, thrown.getCause().getCause());
        // whenAllComplete succeeds even when an input failed, giving one entry per task: 2 here.
        assertEquals(2, Tasks.getResultOrThrow(
                TaskUtils.whenAllComplete(TaskUtils.forResult(1), TaskUtils.forException(boom))).size());
    }

    @Test
    public void awaitIsRefusedOnTheUiThreadAndTimesOutElsewhere() throws Exception {
        // Under Robolectric the test body runs on the main looper thread, so the single-argument
        // await throws even for a task that has already completed.
        assertThrows(IllegalStateException.class, () -> TaskUtils.await(TaskUtils.forResult(1)));

        Task<String> pending = new TaskCompletionSource<String>().getTask();
        AtomicReference<Throwable> caught = new AtomicReference<>();
        // A plain thread is allowed to block. 50 ms with no completion ends in TimeoutException,
        // which is stored in caught for the test thread to check.
        Thread worker = new Thread(() -> {
            try {
                TaskUtils.await(pending, 50, TimeUnit.MILLISECONDS);
            } catch (Throwable t) {
                caught.set(t);
            }
        });
        worker.start();
        // The 5000 ms bound means a hung await fails the assertion instead of stalling the run.
        worker.join(5000);
        assertTrue(caught.get() instanceof TimeoutException);

        // A task canceled while a thread awaits it ends the wait with the cancellation at once.
        CancellationTokenSource tokens = new CancellationTokenSource();
        Task<String> canceled = new TaskCompletionSource<String>(tokens.getToken()).getTask();
        Thread waiting = new Thread(() -> {
            try {
                TaskUtils.await(canceled, 5, TimeUnit.SECONDS);
            } catch (Throwable t) {
                caught.set(t);
            }
        });
        waiting.start();
        // The sleep gives the waiting thread time to enter await, so the cancellation most likely
        // hits a wait already in progress.
        Thread.sleep(100);
        tokens.cancel();
        // the canceled listener runs on the main looper
        for (int i = 0; i < 100 && waiting.isAlive(); i++) {
            idle();
            waiting.join(20);
        }
        // caught still holds the first thread's TimeoutException unless the waiting thread stored
        // a new throwable, so this check fails if that thread did not end with one.
        assertTrue(caught.get() instanceof CancellationException);
    }
}
