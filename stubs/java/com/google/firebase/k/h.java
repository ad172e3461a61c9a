// Stand-in for a snapshot of the storage client (the client can't be had here): l() is the value it carries.
package com.google.firebase.k;

public class h {

    private final Object value;

    public h(Object value) {
        this.value = value;
    }

    public Object l() {
        return value;
    }
}
