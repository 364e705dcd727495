/*
 * Continuation that ignores the task it receives and builds a new list from the results of the
 * tasks stored at construction.
 */
package app.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Collects the results of the given tasks, in iteration order. */
public final class ResultsContinuation implements Continuation {
    public final Collection tasks;

    public ResultsContinuation(Collection collection) {
        this.tasks = collection;
    }

    @Override
    public final Object then(@NonNull com.google.android.gms.tasks.Task task) throws Exception {
        List arrayList = new ArrayList();
        for (GmsTask result : (Collection<GmsTask>) this.tasks) {
            // Every stored task must already have succeeded. For a TaskImpl that is incomplete,
            // canceled or failed, getResult throws, and the first such throw aborts the whole
            // list.
            arrayList.add(result.getResult());
        }
        return arrayList;
    }
}
