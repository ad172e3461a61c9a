package com.google.firebase.k;

final class u implements com.google.android.gms.t.d {

  private com.google.android.gms.t.h a;

  @SuppressWarnings("rawtypes")
  u(i ref, com.google.android.gms.t.h callback) {
    this.a = callback;
  }

  @Override
  public final void a(Object result) {
    // Every result delivered here must be an h, or the cast throws.
    h resultSnapshot = (h) result;
    a.a(resultSnapshot.l());
  }
}
