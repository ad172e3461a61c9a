// Stand-in for the storage of the cloud-storage client (the client can't be had here): its app and its operation retry time.
package com.google.firebase.k;

public class e {

    private final com.google.firebase.a app;
    private final long retryTime;

    public e(com.google.firebase.a app, long retryTime) {
        this.app = app;
        this.retryTime = retryTime;
    }

    public com.google.firebase.a f() {
        return app;
    }

    public long d() {
        return retryTime;
    }
}
