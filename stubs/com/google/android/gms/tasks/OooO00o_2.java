/* Stand-in for the part of the Google Play services Tasks facade (decompiler name OooO00o_2, in no
 * published jar) that app.tasks.WhenAllContinuation calls: OooO0oO gives a task already completed
 * with the list it is handed. */
package com.google.android.gms.tasks;

import java.util.List;

import app.tasks.GmsTask;
import app.tasks.TaskImpl;

public final class OooO00o_2 {
    private OooO00o_2() {
    }

    public static <TResult> GmsTask<TResult> OooO0oO(TResult result) {
        TaskImpl<TResult> task = new TaskImpl<>();
        task.setResult(result);
        return task;
    }
}
