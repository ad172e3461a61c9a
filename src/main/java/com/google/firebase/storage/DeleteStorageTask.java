/*
 * Deletes the object at a StorageReference's URI and reports the outcome through a
 * TaskCompletionSource<Void>. The constructor rejects null arguments and builds a RequestSender
 * from the storage's app and its max operation retry time. run creates the delete request, sends
 * it, and lets the request complete the task. If the request cannot be created, run fails the task
 * directly instead.
 */
package com.google.firebase.storage;

import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.NetworkRequest;
import com.google.android.gms.internal.NetworkRequestFactory;
import com.google.android.gms.internal.RequestSender;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Helper task to delete an object from the Storage Service
 */
final class DeleteStorageTask implements Runnable {

  private RequestSender sender;

  private StorageReference storageRef;

  private TaskCompletionSource<Void> pendingResult;

  public DeleteStorageTask(@NonNull StorageReference storageRef, @NonNull TaskCompletionSource<Void> taskCompletionSource) {
    Preconditions.checkNotNull(storageRef);
    Preconditions.checkNotNull(taskCompletionSource);

    this.storageRef = storageRef;
    this.pendingResult = taskCompletionSource;
    // Each task gets its own sender, built from the reference's storage at construction time.
    sender = new RequestSender(this.storageRef.getStorage().getApp(), this.storageRef.getStorage().getMaxOperationRetryTimeMillis());
  }

  @Override
  public final void run() {
    NetworkRequest httpRequest;
    try {
      httpRequest = NetworkRequestFactory.getInstance(storageRef.getStorage().getApp()).createDeleteRequest(storageRef.getStorageUri());
    } catch (RemoteException fatal) {
      Log.e("DeleteStorageTask", "Unable to create Firebase Storage network request.", fatal);
      pendingResult.setException(StorageException.fromException(fatal));
      // Returning here keeps the already failed task from being completed a second time by
      // completeTask below.
      return;
    }

    sender.send(httpRequest, true);
    // send runs before completeTask, so pendingResult is settled from the outcome of the request
    // that was actually sent.
    httpRequest.completeTask(pendingResult, null);
  }
}
