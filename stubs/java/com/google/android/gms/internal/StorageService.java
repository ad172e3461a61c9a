// Stand-in for the cloud-storage service behind the storage client's requests (the service can't be had here):
// an in-memory store of objects by their gs:// Uri.
package com.google.android.gms.internal;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StorageService {

    private static final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    public static void put(Uri uri, byte[] bytes) {
        objects.put(uri.toString(), bytes);
    }

    public static boolean contains(Uri uri) {
        return objects.containsKey(uri.toString());
    }

    /** @return the HTTP result: 204 deleted, 404 no such object, 401 without a token */
    static int delete(String token, Uri uri) {
        if (token == null || token.isEmpty()) {
            return 401;
        }
        return objects.remove(uri.toString()) != null ? 204 : 404;
    }
}
