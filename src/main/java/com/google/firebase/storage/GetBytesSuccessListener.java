/*
 * Success listener that checks whether something has already completed the caller's
 * TaskCompletionSource. If nothing did, it fails the source with an internal-error
 * StorageException. The success value itself is never read.
 */
package com.google.firebase.storage;

import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Invoked on success of getBytes. Fails the task if no result was set by the backing stream read.
 */
final class GetBytesSuccessListener implements OnSuccessListener {

  /**
   * Read for completion and written only in the fallback case; the StorageReference argument is
   * not kept.
   */
  private TaskCompletionSource callback;

  GetBytesSuccessListener(StorageReference ref, TaskCompletionSource callback) {
    this.callback = callback;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public final void onSuccess(Object result) {
    // Reached only on success; a task left without a result is failed instead.
    if (!callback.getTask().isComplete()) {
      // Logged before failing, so the case is recorded even if no one observes the task.
      Log.e("StorageReference", "getBytes 'succeeded', but failed to set a Result.");
      // Wrapping in a StorageException gives this failure the same exception type as other errors here.
      callback.setException(StorageException.fromErrorStatus(Status.RESULT_INTERNAL_ERROR));
    }
  }
}
