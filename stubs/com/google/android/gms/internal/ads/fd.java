// Stand-in for the Mobile Ads SDK internal class fd; not the real one.
package com.google.android.gms.internal.ads;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/** A network that wraps another; the queue's qc requests go through a(), which subclasses may override. */
public class fd implements Network {
  private final ed network;

  public fd(ed network) {
    this.network = network;
  }

  /** Performs the request through the wrapped network. */
  public lc a(qc<?> request) throws zc {
    try {
      NetworkResponse response = network.performRequest(request);
      return response == null || response instanceof lc ? (lc) response : new lc(response);
    } catch (zc e) {
      throw e;
    } catch (VolleyError e) {
      throw new zc(e);
    }
  }

  /**
   * Called by the queue's dispatchers. A qc goes through a(), and an error that a() wrapped is
   * handed on as the original VolleyError; other requests go straight to the wrapped network.
   */
  @Override
  public final NetworkResponse performRequest(Request<?> request) throws VolleyError {
    if (!(request instanceof qc)) {
      return network.performRequest(request);
    }
    try {
      return a((qc<?>) request);
    } catch (zc e) {
      throw e.getCause() instanceof VolleyError ? (VolleyError) e.getCause() : e;
    }
  }
}
