// Stand-in for the storage client's request factory (the client can't be had here): makes the delete request of an object.
package com.google.android.gms.internal;

import android.net.Uri;
import android.os.RemoteException;

public class dpa {

    public static dpa a(com.google.firebase.a app) {
        return new dpa();
    }

    public dpb a(Uri uri) throws RemoteException {
        if (uri == null || !"gs".equals(uri.getScheme())) {
            throw new RemoteException("not a storage object: " + uri);
        }
        return new dpb(uri);
    }
}
