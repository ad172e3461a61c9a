package com.google.firebase.k;

import android.support.annotation.NonNull;

/** Unregisters the task and hands its result to the success listener. */
final class z implements o {

  private j a;

  z(j task) {
    this.a = task;
  }

  @Override
  public final void a(@NonNull Object target, @NonNull Object result) {
    com.google.android.gms.t.d successListener = (com.google.android.gms.t.d) target;
    j.a downloadResult = (j.a) result;
    // This runs before the listener, so the task is unregistered even if the listener throws.
    aj.a().b(a);
    successListener.a(downloadResult);
  }
}
