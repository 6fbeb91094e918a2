// Stand-in for the Mobile Ads SDK internal class lc; not the real one.
package com.google.android.gms.internal.ads;

import com.android.volley.NetworkResponse;

/** The response: Volley's NetworkResponse. */
public class lc extends NetworkResponse {
  /** A copy of response. */
  public lc(NetworkResponse response) {
    super(response.statusCode, response.data, response.notModified, response.networkTimeMs,
        response.allHeaders);
  }
}
