package app.adsclient;

import com.google.android.gms.internal.ads.mt;

/** Gives the current value of ad-client flags; nothing sets them, so each has its default. */
public final class FlagRegistry {
  private static final FlagRegistry FLAGS = new FlagRegistry();

  private FlagRegistry() {}

  public static FlagRegistry flags() {
    return FLAGS;
  }

  public Object get(mt.Flag flag) {
    return flag.defaultValue();
  }
}
