// Stand-in for the storage client's download task and its result type (the client can't be had here).
package com.google.firebase.storage;

public class DownloadTask {

    public static class Result {
    }
}
