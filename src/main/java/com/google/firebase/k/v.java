package com.google.firebase.k;

import android.support.annotation.NonNull;

/** Propagates any errors to the users TaskCompletionSource */
final class v implements com.google.android.gms.t.c {

  private com.google.android.gms.t.h a;

  @SuppressWarnings("rawtypes")
  v(i ref, com.google.android.gms.t.h callback) {
    this.a = callback;
  }

  @Override
  public final void a(@NonNull Exception exception) {
    // The exception is passed on unchanged, unlike w, which wraps it through g.
    a.a(exception);
  }
}
