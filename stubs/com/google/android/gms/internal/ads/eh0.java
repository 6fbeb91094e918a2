// Stand-in for the Mobile Ads SDK internal class eh0; not the real one.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Google Play services availability. */
public final class eh0 {
  private eh0() {}

  /** Whether Google Play services of at least minVersion is installed. */
  public static boolean u(Context context, int minVersion) {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
      return info.getLongVersionCode() >= minVersion;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
