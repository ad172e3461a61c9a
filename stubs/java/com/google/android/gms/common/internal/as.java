// Stand-in for Play services' precondition helper (obfuscated name): the null check.
package com.google.android.gms.common.internal;

public final class as {

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
