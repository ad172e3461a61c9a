// Stand-in for the reference to a stored object of the cloud-storage client (the client can't be had here).
package com.google.firebase.k;

import android.net.Uri;

public class i {

    private final e storage;
    private final Uri uri;

    public i(e storage, Uri uri) {
        this.storage = storage;
        this.uri = uri;
    }

    public e f() {
        return storage;
    }

    public Uri n() {
        return uri;
    }
}
