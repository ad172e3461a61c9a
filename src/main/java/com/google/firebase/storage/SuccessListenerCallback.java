/*
 * Delivers a DownloadTask result to one OnSuccessListener. It casts the listener and the result to
 * their expected types, removes the task from StorageTaskManager, and then calls onSuccess.
 */
package com.google.firebase.storage;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnSuccessListener;

/** Unregisters the task and hands its result to the success listener. */
final class SuccessListenerCallback implements ListenerCallback {

  private DownloadTask task;

  SuccessListenerCallback(DownloadTask task) {
    this.task = task;
  }

  @Override
  public final void deliver(@NonNull Object target, @NonNull Object result) {
    // Both casts throw ClassCastException on any other listener or result type, and they do so
    // before the task is unregistered.
    OnSuccessListener successListener = (OnSuccessListener) target;
    DownloadTask.Result downloadResult = (DownloadTask.Result) result;
    // This runs before the listener, so the task is unregistered even if the listener throws.
    StorageTaskManager.getInstance().unregister(task);
    successListener.onSuccess(downloadResult);
  }
}
