// Stand-in for Play services' status (Play services can't be had here): a status code and its message.
package com.google.android.gms.common.api;

public final class Status {

    /** An internal error. */
    public static final Status RESULT_INTERNAL_ERROR = new Status(8, "internal error");

    /**
     * Play services' Status exposes these through getStatusCode() and getStatusMessage() instead.
     */
    public final int code;
    public final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
