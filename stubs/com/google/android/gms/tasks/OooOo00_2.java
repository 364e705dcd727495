/* Stand-in for the Google Play services Tasks internal listener queue (decompiler name OooOo00_2,
 * in no published jar), written from app.tasks.TaskImpl: OooO00o adds an entry, OooO0O0 runs and
 * removes every queued entry once the task is complete. */
package com.google.android.gms.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

import app.tasks.GmsTask;

public final class OooOo00_2<TResult> {
    private final Object lock = new Object();
    private Queue<QueuedTaskListener<TResult>> queue;
    private boolean flushing;

    public final void OooO00o(QueuedTaskListener<TResult> listener) {
        synchronized (lock) {
            if (queue == null) {
                queue = new ArrayDeque<>();
            }
            queue.add(listener);
        }
    }

    // One thread drains the queue; entries added meanwhile are drained by the same loop.
    public final void OooO0O0(GmsTask<TResult> task) {
        synchronized (lock) {
            if (queue == null || flushing) {
                return;
            }
            flushing = true;
        }
        while (true) {
            QueuedTaskListener<TResult> next;
            synchronized (lock) {
                next = queue.poll();
                if (next == null) {
                    flushing = false;
                    return;
                }
            }
            next.onTaskDone(task);
        }
    }
}
