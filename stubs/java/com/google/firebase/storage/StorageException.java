// Stand-in for the storage client's exception (the client can't be had here): an error code and the cause.
package com.google.firebase.storage;

import com.google.android.gms.common.api.Status;

public class StorageException extends Exception {

    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;
    public static final int ERROR_NOT_AUTHENTICATED = -13020;

    public final int errorCode;

    private StorageException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public static StorageException fromException(Throwable cause) {
        return new StorageException(ERROR_UNKNOWN, "An unknown error occurred", cause);
    }

    /** From a failed request and its HTTP result code. */
    public static StorageException fromExceptionAndHttpCode(Exception cause, int httpResultCode) {
        // Only 404 and 401 get their own codes here; the real client also maps others, such as 403
        // to ERROR_NOT_AUTHORIZED.
        int code = httpResultCode == 404 ? ERROR_OBJECT_NOT_FOUND : httpResultCode == 401 ? ERROR_NOT_AUTHENTICATED : ERROR_UNKNOWN;
        return new StorageException(code, "Request failed with HTTP result " + httpResultCode, cause);
    }

    public static StorageException fromErrorStatus(Status status) {
        return new StorageException(ERROR_UNKNOWN, status.message, null);
    }
}
