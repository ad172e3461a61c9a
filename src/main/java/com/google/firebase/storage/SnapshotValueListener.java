/*
 * Success listener that unwraps a ResultSnapshot and completes the caller's TaskCompletionSource
 * with the snapshot's value.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

final class SnapshotValueListener implements OnSuccessListener {

  /**
   * Raw type, so any value type can be set through it; the StorageReference argument is not kept.
   */
  private TaskCompletionSource callback;

  @SuppressWarnings("rawtypes")
  SnapshotValueListener(StorageReference ref, TaskCompletionSource callback) {
    this.callback = callback;
  }

  @Override
  public final void onSuccess(Object result) {
    // Every result delivered here must be a ResultSnapshot, or the cast throws.
    ResultSnapshot resultSnapshot = (ResultSnapshot) result;
    callback.setResult(resultSnapshot.getValue());
  }
}
