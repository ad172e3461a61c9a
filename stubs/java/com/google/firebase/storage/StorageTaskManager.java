// Stand-in for the storage client's task manager (the client can't be had here): the running tasks.
package com.google.firebase.storage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class StorageTaskManager {

    private static final StorageTaskManager instance = new StorageTaskManager();

    final Set<DownloadTask> tasks = Collections.synchronizedSet(new HashSet<DownloadTask>());

    public static StorageTaskManager getInstance() {
        return instance;
    }

    public void register(DownloadTask task) {
        tasks.add(task);
    }

    public void unregister(DownloadTask task) {
        tasks.remove(task);
    }
}
