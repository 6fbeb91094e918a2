// Stand-in for the Mobile Ads SDK internal class zc; not the real one.
package com.google.android.gms.internal.ads;

import com.android.volley.VolleyError;

/** The request's error: a VolleyError wrapping the one the network threw. */
public class zc extends VolleyError {
  public zc(VolleyError cause) {
    super(cause.networkResponse);
    initCause(cause);
  }
}
