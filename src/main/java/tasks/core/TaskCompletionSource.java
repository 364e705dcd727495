/*
 * Creates one TaskImpl, returns it as a Task from getTask, and completes it through setResult or
 * setException.
 */
package tasks.core;

import taskimpl.TaskImpl;

public class TaskCompletionSource<TResult> {
    public final TaskImpl<TResult> task;

    public static TaskImpl getTaskImpl(TaskCompletionSource taskCompletionSource) {
        return taskCompletionSource.task;
    }

    public TaskCompletionSource() {
        this.task = new TaskImpl();
    }

    public TaskCompletionSource(CancellationToken cancellationToken) {
        this.task = new TaskImpl();
        // When the token is canceled, the runnable cancels the TaskImpl, reaching it through the
        // static getTaskImpl accessor.
        cancellationToken.register(new Runnable() {
            @Override
            public void run() {
                TaskCompletionSource.getTaskImpl(TaskCompletionSource.this).cancel();
            }
        });
    }

    public Task<TResult> getTask() {
        return this.task;
    }

    public void setException(Exception exception) {
        this.task.setException(exception);
    }

    public void setResult(TResult result) {
        this.task.setResult(result);
    }
}
