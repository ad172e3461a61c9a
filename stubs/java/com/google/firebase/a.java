// Stand-in for the app object of the cloud-storage client (the client can't be had here): its Context and its current auth token.
package com.google.firebase;

import android.content.Context;

public class a {

    private final Context context;
    private final String token;

    public a(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    public Context a() {
        return context;
    }

    public String b() {
        return token;
    }
}
