// Stand-in for the Mobile Ads SDK internal class b20; not the real one.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

/** GmsCore's asset fetch. GmsCore is not here, so it never answers. */
public final class b20 {
  public b20(Context context) {}

  /** The asset response from GmsCore; always null. */
  public NetworkResponse a(Request<?> request) {
    return null;
  }
}
