// Stand-in for the storage client's task manager (the client can't be had here): the running tasks.
package com.google.firebase.k;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class aj {

    private static final aj instance = new aj();

    final Set<j> tasks = Collections.synchronizedSet(new HashSet<j>());

    public static aj a() {
        return instance;
    }

    public void a(j task) {
        tasks.add(task);
    }

    public void b(j task) {
        tasks.remove(task);
    }
}
