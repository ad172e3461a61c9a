/*
 * Failure listener that wraps each exception in a StorageException, with 0 as the HTTP code, and
 * fails the caller's TaskCompletionSource with the result. The original exception stays reachable
 * as the cause.
 */
package com.google.firebase.storage;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Propagates any errors to the users TaskCompletionSource */
final class StorageErrorForwarder implements OnFailureListener {

  /**
   * Only this source is kept; the StorageReference argument is dropped.
   */
  private TaskCompletionSource callback;

  StorageErrorForwarder(StorageReference ref, TaskCompletionSource callback) {
    this.callback = callback;
  }

  @Override
  public final void onFailure(@NonNull Exception exception) {
    // Unlike ErrorForwarder, the exception is wrapped in a StorageException before it reaches the callback.
    StorageException wrappedException = StorageException.fromExceptionAndHttpCode(exception, 0);
    callback.setException(wrappedException);
  }
}
