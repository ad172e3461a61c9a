/*
 * Failure listener that fails the caller's TaskCompletionSource with the exact exception instance
 * it receives.
 */
package com.google.firebase.storage;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Propagates any errors to the users TaskCompletionSource */
final class ErrorForwarder implements OnFailureListener {

  /**
   * Raw type, so a source of any result type can be failed through it; the StorageReference
   * argument is not kept.
   */
  private TaskCompletionSource callback;

  @SuppressWarnings("rawtypes")
  ErrorForwarder(StorageReference ref, TaskCompletionSource callback) {
    this.callback = callback;
  }

  @Override
  public final void onFailure(@NonNull Exception exception) {
    // The exception is passed on unchanged, unlike StorageErrorForwarder, which wraps it in a StorageException.
    callback.setException(exception);
  }
}
