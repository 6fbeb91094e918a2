package app.ads;

import android.content.Context;

import app.adsclient.AdClientServices;
import app.adsclient.FlagRegistry;

import com.google.android.gms.internal.ads.b20;
import com.google.android.gms.internal.ads.ed;
import com.google.android.gms.internal.ads.eh0;
import com.google.android.gms.internal.ads.fd;
import com.google.android.gms.internal.ads.lc;
import com.google.android.gms.internal.ads.md;
import com.google.android.gms.internal.ads.mt;
import com.google.android.gms.internal.ads.qc;
import com.google.android.gms.internal.ads.rd;
import com.google.android.gms.internal.ads.tc;
import com.google.android.gms.internal.ads.zc;

import java.io.File;
import java.util.regex.Pattern;

/** Network that can serve matching requests through GmsCore before using the wrapped network. */
public final class GmsCoreAssetNetwork extends fd {
  /**
   * Kept for the availability check and the GmsCore request in a().
   */
  private final Context context;

  private GmsCoreAssetNetwork(Context context, ed wrappedNetwork) {
    super(wrappedNetwork);
    this.context = context;
  }

  /**
   * Creates and starts a request queue that uses this network and a 20 MiB disk cache in the
   * "admob_volley" cache directory.
   */
  public static tc createRequestQueue(final Context context) {
    final GmsCoreAssetNetwork gmsCoreAssetNetwork =
        new GmsCoreAssetNetwork(context, new rd());
    File dir = new File(context.getCacheDir(), "admob_volley");
    tc requestQueue = new tc(new md(dir, 20971520), gmsCoreAssetNetwork, 4);
    requestQueue.d();
    return requestQueue;
  }

  /**
   * Requests with method 0 whose URL matches the flag pattern are first tried through GmsCore when
   * it is available; everything else, and any failed attempt, goes to the wrapped network.
   */
  @Override
  public final lc a(qc request) throws zc {
    if (request.zza() == 0) {
      String url = request.u();
      // The pattern is read from the flag registry on every request and not cached here.
      String pattern = (String) FlagRegistry.flags().a(mt.p4);
      // Pattern.matches needs the whole URL to match, not just a substring.
      if (Pattern.matches(pattern, url)) {
        Context context = this.context;
        AdClientServices.utilities();
        if (eh0.u(context, 13400000)) {
          lc response = new b20(context).a(request);
          // A null response is logged and falls through to the wrapped network instead of failing
          // the request.
          if (response != null) {
            AdLog.log("Got gmscore asset response: ".concat(String.valueOf(request.u())));
            return response;
          } else {
            AdLog.log("Failed to get gmscore asset response: ".concat(String.valueOf(request.u())));
          }
        }
      }
    }
    // Also reached for other methods, for non-matching URLs, and when the availability check
    // fails.
    return super.a(request);
  }
}
