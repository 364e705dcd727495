/*
 * Continuation that ignores its input task, copies the stored tasks into a new list and returns
 * whatever OooO00o_2.OooO0oO gives for that list.
 */
package app.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class WhenAllContinuation implements Continuation {
    public final Collection tasks;

    public WhenAllContinuation(Collection collection) {
        this.tasks = collection;
    }

    @Override
    public final Object then(@NonNull com.google.android.gms.tasks.Task task) throws Exception {
        List arrayList = new ArrayList();
        // The list passed on is a copy, separate from the stored collection.
        arrayList.addAll(this.tasks);
        return com.google.android.gms.tasks.OooO00o_2.OooO0oO(arrayList);
    }
}
