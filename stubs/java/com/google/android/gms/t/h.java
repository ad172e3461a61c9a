// Stand-in for Play services' task completion source (Play services can't be had here).
package com.google.android.gms.t;

public class h<T> {

    private final f<T> task = new f<>();

    public f<T> a() {
        return task;
    }

    public void a(T result) {
        task.complete(result, null);
    }

    public void a(Exception exception) {
        task.complete(null, exception);
    }
}
