package app.ads;

import android.content.Context;

import app.adsclient.AdClientServices;
import app.adsclient.FlagRegistry;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.android.gms.internal.ads.b20;
import com.google.android.gms.internal.ads.eh0;
import com.google.android.gms.internal.ads.mt;

import java.io.File;
import java.util.regex.Pattern;

/** Network that can serve matching requests through GmsCore before using the wrapped network. */
public final class GmsCoreAssetNetwork extends BasicNetwork {
  /**
   * Kept for the availability check and the GmsCore request in performRequest().
   */
  private final Context context;

  private GmsCoreAssetNetwork(Context context, BaseHttpStack httpStack) {
    super(httpStack);
    this.context = context;
  }

  /**
   * Creates and starts a request queue that uses this network and a 20 MiB disk cache in the
   * "admob_volley" cache directory.
   */
  public static RequestQueue createRequestQueue(final Context context) {
    final GmsCoreAssetNetwork gmsCoreAssetNetwork =
        new GmsCoreAssetNetwork(context, new HurlStack());
    File dir = new File(context.getCacheDir(), "admob_volley");
    RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(dir, 20971520), gmsCoreAssetNetwork, 4);
    requestQueue.start();
    return requestQueue;
  }

  /**
   * GET requests whose URL matches the flag pattern are first tried through GmsCore when
   * it is available; everything else, and any failed attempt, goes to the wrapped network.
   */
  @Override
  public final NetworkResponse performRequest(Request<?> request) throws VolleyError {
    if (request.getMethod() == Request.Method.GET) {
      String url = request.getUrl();
      // The pattern is read from the flag registry on every request and not cached here.
      String pattern = (String) FlagRegistry.flags().get(mt.p4);
      // Pattern.matches needs the whole URL to match, not just a substring.
      if (Pattern.matches(pattern, url)) {
        Context context = this.context;
        AdClientServices.utilities();
        if (eh0.u(context, 13400000)) {
          NetworkResponse response = new b20(context).a(request);
          // A null response is logged and falls through to the wrapped network instead of failing
          // the request.
          if (response != null) {
            AdLog.log("Got gmscore asset response: ".concat(String.valueOf(request.getUrl())));
            return response;
          } else {
            AdLog.log("Failed to get gmscore asset response: ".concat(String.valueOf(request.getUrl())));
          }
        }
      }
    }
    // Also reached for other methods, for non-matching URLs, and when the availability check
    // fails.
    return super.performRequest(request);
  }
}
