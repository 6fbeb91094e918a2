// Stand-in for the Mobile Ads SDK internal class rd; not the real one.
package com.google.android.gms.internal.ads;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

/** The default HTTP network: Volley's BasicNetwork over a HurlStack. */
public class rd extends BasicNetwork implements ed {
  public rd() {
    super(new HurlStack());
  }
}
