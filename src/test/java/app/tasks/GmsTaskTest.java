/*
 * Tests the task classes of app.tasks. A completion source sets a result, an exception or a
 * cancellation once, and the listeners and continuations registered on its task then run on the
 * main looper. idle() drains that looper after each completion so the queued callbacks run before
 * the checks. The continuation test also mixes in tasks built by the play-services-tasks Tasks
 * class, which the chain must accept and unwrap.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.gms.tasks.DuplicateTaskCompletionException;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The GMS-style task engine of app.tasks on the served play-services-tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GmsTaskTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void successFailureAndCancelListenersRun() {
        List<String> calls = new ArrayList<>();

        GmsTaskCompletionSource<String> ok = new GmsTaskCompletionSource<>();
        // Three listeners of different kinds on one task; only those that match how the task ends
        // run, in the order they were added.
        ok.getTask().addOnSuccessListener(r -> calls.add("success " + r))
                .addOnFailureListener(e -> calls.add("failure on ok"))
                .addOnCompleteListener(t -> calls.add("complete " + t.isSuccessful()));
        ok.setResult("a");
        // Listeners without an executor are posted to the main thread.
        assertTrue(calls.isEmpty());
        idle();

        GmsTaskCompletionSource<String> bad = new GmsTaskCompletionSource<>();
        // The failure listener receives the exception passed to setException, here with the
        // message x.
        bad.getTask().addOnFailureListener(e -> calls.add("failure " + e.getMessage()));
        bad.setException(new IllegalStateException("x"));
        idle();

        CancellationTokenSourceGms tokens = new CancellationTokenSourceGms();
        // A source tied to a token is canceled when the token's source cancels.
        GmsTaskCompletionSource<String> canceled = new GmsTaskCompletionSource<>(tokens.getToken());
        canceled.getTask().addOnCanceledListener(() -> calls.add("canceled"))
                .addOnSuccessListener(r -> calls.add("success on canceled"));
        // Cancels the task: the canceled listener runs, and the success listener added after it
        // does not.
        tokens.cancel();
        idle();

        assertEquals(List.of("success a", "complete true", "failure x", "canceled"), calls);
        assertTrue(canceled.getTask().isCanceled());
        // Once canceled the task is complete, so a late trySetResult is refused and returns false.
        assertFalse(canceled.trySetResult("late"));
    }

    @Test
    public void continuationsChainAndPassTasksOfTheServedLibraryOn() {
        GmsTaskCompletionSource<Integer> source = new GmsTaskCompletionSource<>();
        // 1 becomes 2 through continueWith, Tasks.forResult then wraps n=2, and onSuccessTask
        // appends ! to give n=2!.
        GmsTask<String> chained = source.getTask()
                .continueWith(t -> t.getResult() + 1)
                .continueWithTask(t -> Tasks.forResult("n=" + t.getResult()))
                .onSuccessTask(s -> Tasks.forResult(s + "!"));
        source.setResult(1);
        idle();
        assertEquals("n=2!", chained.getResult());

        GmsTaskCompletionSource<Integer> failing = new GmsTaskCompletionSource<>();
        // onSuccessTask skips its function when the source fails; the resulting task fails with
        // the same exception object.
        GmsTask<String> skipped = failing.getTask().onSuccessTask(v -> Tasks.forResult("never"));
        IllegalArgumentException cause = new IllegalArgumentException("bad");
        failing.setException(cause);
        idle();
        assertSame(cause, skipped.getException());
    }

    @Test
    public void settingTwiceIsRefusedButTryReportsFalse() {
        GmsTaskCompletionSource<String> source = new GmsTaskCompletionSource<>();
        source.setResult("one");
        // The first completion wins: a later try returns false and leaves the result as it was.
        assertFalse(source.trySetException(new RuntimeException()));
        // The setter without try throws instead of returning false.
        assertThrows(DuplicateTaskCompletionException.class, () -> source.setResult("two"));
        assertEquals("one", source.getTask().getResult());
        // Reading the result of a task that has not completed throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new GmsTaskCompletionSource<String>().getTask().getResult());
    }
}
