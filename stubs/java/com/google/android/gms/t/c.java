// Stand-in for Play services' task failure listener (Play services can't be had here).
package com.google.android.gms.t;

public interface c {

    void a(Exception exception);
}
