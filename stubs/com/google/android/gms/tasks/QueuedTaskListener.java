/* Stand-in for the listener-entry interface of the Google Play services Tasks internals that the
 * app's app.tasks engine uses (its decompiler-named classes are in no published jar): one entry of
 * the queue OooOo00_2, run once when the task completes. */
package com.google.android.gms.tasks;

import app.tasks.GmsTask;

public interface QueuedTaskListener<TResult> {
    // Called once, on the completing thread, with the completed task.
    void onTaskDone(GmsTask<TResult> task);

    // Drops the user's listener, so it is not called any more.
    void clear();
}
