// Stand-in for the storage client's request sender (the client can't be had here): sends a request with the app's token.
package com.google.android.gms.internal;

public class dop {

    private final com.google.firebase.a app;

    public dop(com.google.firebase.a app, long retryTime) {
        this.app = app;
    }

    public void a(dpb request, boolean closeConnection) {
        request.a(dou.a(app), app.a());
    }
}
