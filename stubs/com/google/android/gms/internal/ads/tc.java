// Stand-in for the Mobile Ads SDK internal class tc; not the real one.
package com.google.android.gms.internal.ads;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;

/** The request queue: Volley's RequestQueue dispatching through an fd. */
public class tc extends RequestQueue {
  public tc(Cache cache, fd network, int threadPoolSize) {
    super(cache, network, threadPoolSize);
  }

  /** Starts the queue's dispatcher threads. */
  public void d() {
    start();
  }
}
