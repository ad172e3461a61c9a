// Stand-in for the storage client's token provider (the client can't be had here): the app's current token.
package com.google.android.gms.internal;

public class dou {

    public static String a(com.google.firebase.a app) {
        return app.b();
    }
}
