// Stand-in for the reference to a stored object of the cloud-storage client (the client can't be had here).
package com.google.firebase.storage;

import android.net.Uri;

public class StorageReference {

    private final FirebaseStorage storage;
    private final Uri uri;

    public StorageReference(FirebaseStorage storage, Uri uri) {
        this.storage = storage;
        this.uri = uri;
    }

    public FirebaseStorage getStorage() {
        return storage;
    }

    public Uri getStorageUri() {
        return uri;
    }
}
