// Stand-in for the storage client's request factory (the client can't be had here): makes the delete request of an object.
package com.google.android.gms.internal;

import android.net.Uri;
import android.os.RemoteException;

import com.google.firebase.FirebaseApp;

public class NetworkRequestFactory {

    public static NetworkRequestFactory getInstance(FirebaseApp app) {
        return new NetworkRequestFactory();
    }

    public NetworkRequest createDeleteRequest(Uri uri) throws RemoteException {
        if (uri == null || !"gs".equals(uri.getScheme())) {
            throw new RemoteException("not a storage object: " + uri);
        }
        return new NetworkRequest(uri);
    }
}
