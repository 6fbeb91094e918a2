// Stand-in for the Mobile Ads SDK internal class qc; not the real one.
package com.google.android.gms.internal.ads;

import com.android.volley.Request;
import com.android.volley.Response;

/** A request: Volley's Request, with its method as zza() and its URL as u(). */
public abstract class qc<T> extends Request<T> {
  public qc(int method, String url, Response.ErrorListener errorListener) {
    super(method, url, errorListener);
  }

  /** The method; 0 is GET (Request.Method.GET). */
  public final int zza() {
    return getMethod();
  }

  public final String u() {
    return getUrl();
  }
}
