package com.google.firebase.k;

import android.util.Log;

import com.google.android.gms.common.api.Status;

/**
 * Invoked on success of getBytes. Fails the task if no result was set by the backing stream read.
 */
final class x implements com.google.android.gms.t.d {

  private com.google.android.gms.t.h a;

  x(i ref, com.google.android.gms.t.h callback) {
    this.a = callback;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public final void a(Object result) {
    // Reached only on success; a task left without a result is failed instead.
    if (!a.a().a()) {
      Log.e("StorageReference", "getBytes 'succeeded', but failed to set a Result.");
      // Wrapping through g gives this failure the same exception type as other errors here.
      a.a(g.a(Status.c));
    }
  }
}
