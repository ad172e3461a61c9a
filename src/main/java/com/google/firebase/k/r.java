package com.google.firebase.k;

import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.internal.as;
import com.google.android.gms.internal.dop;
import com.google.android.gms.internal.dpa;
import com.google.android.gms.internal.dpb;
import com.google.android.gms.t.h;

/**
 * Helper task to delete an object from the Storage Service
 */
final class r implements Runnable {

  private dop c;

  private i a;

  private h<Void> b;

  public r(@NonNull i storage, @NonNull h<Void> taskCompletionSource) {
    as.a(storage);
    as.a(taskCompletionSource);

    this.a = storage;
    this.b = taskCompletionSource;
    c = new dop(this.a.f().f(), this.a.f().d());
  }

  @Override
  public final void run() {
    dpb httpRequest;
    try {
      httpRequest = dpa.a(a.f().f()).a(a.n());
    } catch (RemoteException fatal) {
      Log.e("DeleteStorageTask", "Unable to create Firebase Storage network request.", fatal);
      b.a(g.a(fatal));
      return;
    }

    c.a(httpRequest, true);
    httpRequest.a(b, null);
  }
}
