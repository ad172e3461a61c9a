// Stand-in for the storage of the cloud-storage client (the client can't be had here): its app and its operation retry time.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

public class FirebaseStorage {

    private final FirebaseApp app;
    private final long retryTime;

    public FirebaseStorage(FirebaseApp app, long retryTime) {
        this.app = app;
        this.retryTime = retryTime;
    }

    public FirebaseApp getApp() {
        return app;
    }

    public long getMaxOperationRetryTimeMillis() {
        return retryTime;
    }
}
