// Stand-in for the app object of the cloud-storage client (the client can't be had here): its Context and its current auth token.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private final Context context;
    private final String token;

    public FirebaseApp(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    public Context getApplicationContext() {
        return context;
    }

    /**
     * The real getToken returns a Task, not a String.
     */
    public String getToken() {
        return token;
    }
}
