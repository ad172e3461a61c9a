// Stand-in for Play services' task (Play services can't be had here): complete once, with a result or an error.
package com.google.android.gms.t;

public class f<T> {

    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized boolean a() {
        return complete;
    }

    public synchronized T b() {
        return result;
    }

    public synchronized Exception c() {
        return exception;
    }

    synchronized void complete(T result, Exception exception) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.complete = true;
        this.result = result;
        this.exception = exception;
    }
}
