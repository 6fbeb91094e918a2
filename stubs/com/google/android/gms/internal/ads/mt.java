// Stand-in for the Mobile Ads SDK internal class mt; not the real one.
package com.google.android.gms.internal.ads;

/** Ad-client flags. */
public final class mt {
  /** The URL pattern (whole-URL regex) of ad assets that may be fetched through GmsCore. */
  public static final Flag p4 =
      new Flag("https://(tpc\\.googlesyndication\\.com|googleads\\.g\\.doubleclick\\.net)/.*");

  private mt() {}

  /** A flag and its default value. */
  public static final class Flag {
    private final Object defaultValue;

    Flag(Object defaultValue) {
      this.defaultValue = defaultValue;
    }

    public Object defaultValue() {
      return defaultValue;
    }
  }
}
