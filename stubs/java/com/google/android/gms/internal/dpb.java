// Stand-in for the storage client's network request (the client can't be had here): a delete request
// performed against StorageService.
package com.google.android.gms.internal;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.t.h;
import com.google.firebase.k.g;

import java.io.IOException;

public class dpb {

    private final Uri uri;
    private int resultCode;

    dpb(Uri uri) {
        this.uri = uri;
    }

    public void a(String token, Context context) {
        resultCode = StorageService.delete(token, uri);
    }

    /** Completes source with result when the request succeeded, else with g. */
    public <T> void a(h<T> source, T result) {
        if (resultCode >= 200 && resultCode < 300) {
            source.a(result);
        } else {
            source.a(g.a(new IOException("HTTP " + resultCode + " for " + uri), resultCode));
        }
    }
}
