// Stand-in for the storage client's stream download task (the client can't be had here): its stream processor and snapshot.
package com.google.firebase.storage;

import java.io.IOException;
import java.io.InputStream;

public class StreamDownloadTask {

    public interface StreamProcessor {
        void process(TaskSnapshot result, InputStream stream) throws IOException;
    }

    public static class TaskSnapshot {
    }
}
