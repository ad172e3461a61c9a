package com.google.firebase.k;

import android.support.annotation.NonNull;

/** Propagates any errors to the users TaskCompletionSource */
final class w implements com.google.android.gms.t.c {

  private com.google.android.gms.t.h a;

  w(i ref, com.google.android.gms.t.h callback) {
    this.a = callback;
  }

  @Override
  public final void a(@NonNull Exception exception) {
    // Unlike v, the exception is wrapped through g before it reaches the callback.
    g wrappedException = g.a(exception, 0);
    a.a(wrappedException);
  }
}
