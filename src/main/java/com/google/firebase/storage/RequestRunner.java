/*
 * Runnable that performs one NetworkRequest using the current token and the application context of
 * the app behind its owner's storage reference.
 */
package com.google.firebase.storage;

import com.google.android.gms.internal.NetworkRequest;
import com.google.android.gms.internal.TokenProvider;

final class RequestRunner implements Runnable {

  private ReferenceOwner owner;

  /**
   * Performed again on every call to run; the runner holds no other state.
   */
  private NetworkRequest request;

  RequestRunner(ReferenceOwner owner, NetworkRequest request) {
    this.owner = owner;
    this.request = request;
  }

  @Override
  public final void run() {
    // Both arguments are read through the owner when run executes, not at construction.
    request.performRequest(
        TokenProvider.getCurrentToken(owner.storageRef.getStorage().getApp()),
        owner.storageRef.getStorage().getApp().getApplicationContext());
  }
}
