// Stand-in for Play services' task completion source (Play services can't be had here).
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {

    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
