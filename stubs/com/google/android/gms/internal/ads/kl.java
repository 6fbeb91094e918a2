// Stand-in for the Mobile Ads SDK internal class kl; not the real one.
package com.google.android.gms.internal.ads;

import android.os.IBinder;

/** Proxy for the clearcut interface over a remote binder. */
public final class kl implements ml {
  private final IBinder remote;

  public kl(IBinder remote) {
    this.remote = remote;
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }
}
