// Stand-in for a result snapshot of the storage client (the client can't be had here): getValue() is the value it carries.
package com.google.firebase.storage;

public class ResultSnapshot {

    private final Object value;

    public ResultSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
