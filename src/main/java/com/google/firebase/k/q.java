package com.google.firebase.k;

import com.google.android.gms.internal.dou;
import com.google.android.gms.internal.dpb;

final class q implements Runnable {

  private l b;

  private dpb a;

  q(l owner, dpb callback) {
    this.b = owner;
    this.a = callback;
  }

  @Override
  public final void run() {
    // Both arguments are read through the owner when run executes, not at construction.
    a.a(
        dou.a(b.b.f().f()),
        b.b.f().f().a());
  }
}
