/*
 * Collects a download stream into one byte array and completes the caller's TaskCompletionSource
 * with it. It refuses any stream whose running total passes maxDownloadBytes. The constructor only
 * stores the limit and the completion source, and the storageRef argument is not kept; process
 * does all the work.
 */
package com.google.firebase.storage;

import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads an {@link InputStream} into a byte array. */
final class BytesStreamProcessor implements StreamDownloadTask.StreamProcessor {

  /**
   * Inclusive upper bound on the total bytes read. A stream of exactly this many bytes is
   * accepted, and one more byte is refused.
   */
  private long maxDownloadBytes;

  private TaskCompletionSource callback;

  @SuppressWarnings("rawtypes")
  BytesStreamProcessor(StorageReference storageRef, long maxDownloadBytes, TaskCompletionSource callback) {
    this.maxDownloadBytes = maxDownloadBytes;
    this.callback = callback;
  }

  @Override
  public final void process(StreamDownloadTask.TaskSnapshot result, InputStream stream)
      throws IOException {
    ByteArrayOutputStream buffer = null;

    // Running total of bytes read, compared against the long limit after each read.
    int bytesReturned = 0;
    try {
      buffer = new ByteArrayOutputStream();
      // The stream is read in 16384-byte chunks, and the limit is checked once per chunk.
      byte[] nextBytes = new byte[16384];
      int chunkSize;
      // read blocks until some bytes arrive and returns -1 only at end of stream, so the loop ends
      // only when the whole stream has been consumed or the limit is passed.
      while ((chunkSize = stream.read(nextBytes, 0, nextBytes.length)) != -1) {
        bytesReturned += chunkSize;
        // Checked before copying. With a limit of 10 and 8-byte chunks, the second chunk (total
        // 16) throws and is never buffered.
        if (bytesReturned > maxDownloadBytes) {
          String message = "the maximum allowed buffer size was exceeded.";
          Log.e("StorageReference", message);
          // The exception leaves process after the finally block has closed the stream, and this
          // method never completes the callback on that path.
          throw new IndexOutOfBoundsException(message);
        }
        buffer.write(nextBytes, 0, chunkSize);
      }

      buffer.flush();
      // The callback gets the bytes only after the whole stream has been read.
      callback.setResult(buffer.toByteArray());

    } finally {
      // Closes the stream on every path, including the size-limit exception.
      stream.close();
    }
  }
}
