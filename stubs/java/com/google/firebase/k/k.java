// Stand-in for the storage client's stream task (the client can't be had here): its stream processor k.a and snapshot k.b.
package com.google.firebase.k;

import java.io.IOException;
import java.io.InputStream;

public class k {

    public interface a {
        void a(b result, InputStream stream) throws IOException;
    }

    public static class b {
    }
}
