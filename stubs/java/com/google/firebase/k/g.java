// Stand-in for the storage client's exception (the client can't be had here): an error code and the cause.
package com.google.firebase.k;

import com.google.android.gms.common.api.Status;

public class g extends Exception {

    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;
    public static final int ERROR_NOT_AUTHENTICATED = -13020;

    public final int errorCode;

    private g(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public static g a(Throwable cause) {
        return new g(ERROR_UNKNOWN, "An unknown error occurred", cause);
    }

    /** From a failed request and its HTTP result code. */
    public static g a(Exception cause, int httpResultCode) {
        int code = httpResultCode == 404 ? ERROR_OBJECT_NOT_FOUND : httpResultCode == 401 ? ERROR_NOT_AUTHENTICATED : ERROR_UNKNOWN;
        return new g(code, "Request failed with HTTP result " + httpResultCode, cause);
    }

    public static g a(Status status) {
        return new g(ERROR_UNKNOWN, status.message, null);
    }
}
