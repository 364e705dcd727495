/*
 * Runs a Callable and completes a TaskImpl with its outcome: the returned value becomes the task's
 * result, and anything thrown becomes the task's exception.
 */
package app.tasks;

import java.util.concurrent.Callable;

public final class CallableRunner implements Runnable {
    public final TaskImpl task;
    public final Callable callable;

    public CallableRunner(TaskImpl task, Callable callable) {
        this.task = task;
        this.callable = callable;
    }

    @Override
    public final void run() {
        try {
            this.task.setResult(this.callable.call());
        } catch (Exception e) {
            this.task.setException(e);
        } catch (Throwable th) {
            this.task.setException(new RuntimeException(th));
        }
    }
}
