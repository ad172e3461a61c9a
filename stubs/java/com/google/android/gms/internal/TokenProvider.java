// Stand-in for the storage client's token provider (the client can't be had here): the app's current token.
package com.google.android.gms.internal;

import com.google.firebase.FirebaseApp;

public class TokenProvider {

    public static String getCurrentToken(FirebaseApp app) {
        return app.getToken();
    }
}
