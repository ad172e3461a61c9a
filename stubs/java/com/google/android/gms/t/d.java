// Stand-in for Play services' task success listener (Play services can't be had here).
package com.google.android.gms.t;

public interface d<T> {

    void a(T result);
}
