// Stand-in for the storage client's stream download task and its result type j.a (the client can't be had here).
package com.google.firebase.k;

public class j {

    public static class a {
    }
}
