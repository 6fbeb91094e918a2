// Stand-in for the Mobile Ads SDK internal class md; not the real one.
package com.google.android.gms.internal.ads;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/** The disk cache: Volley's DiskBasedCache in dir, holding up to maxBytes. */
public class md extends DiskBasedCache {
  public md(File dir, int maxBytes) {
    super(dir, maxBytes);
  }
}
