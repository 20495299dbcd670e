// Stands in for com.google.android.gms.tasks.TaskCompletionSource. Here it owns a task that the
// stand-ins complete through setResult/setException.
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {
    private final TaskImpl<T> task = new TaskImpl<>();

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.setResult(result);
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }
}
