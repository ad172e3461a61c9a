// Stand-in for the storage client's network request (the client can't be had here): a delete request
// performed against StorageService.
package com.google.android.gms.internal;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.storage.StorageException;

import java.io.IOException;

public class NetworkRequest {

    private final Uri uri;
    private int resultCode;

    NetworkRequest(Uri uri) {
        this.uri = uri;
    }

    public void performRequest(String token, Context context) {
        resultCode = StorageService.delete(token, uri);
    }

    /** Completes source with result when the request succeeded, else with a StorageException. */
    public <T> void completeTask(TaskCompletionSource<T> source, T result) {
        if (resultCode >= 200 && resultCode < 300) {
            source.setResult(result);
        } else {
            source.setException(StorageException.fromExceptionAndHttpCode(new IOException("HTTP " + resultCode + " for " + uri), resultCode));
        }
    }
}
