// Stand-in for the storage client's request sender (the client can't be had here): sends a request with the app's token.
package com.google.android.gms.internal;

import com.google.firebase.FirebaseApp;

public class RequestSender {

    private final FirebaseApp app;

    public RequestSender(FirebaseApp app, long retryTime) {
        this.app = app;
    }

    public void send(NetworkRequest request, boolean closeConnection) {
        request.performRequest(TokenProvider.getCurrentToken(app), app.getApplicationContext());
    }
}
