package app.adsclient;

/** The shared ad-client services; nothing needs more than the utilities object yet. */
public final class AdClientServices {
  private static final AdClientServices UTILITIES = new AdClientServices();

  private AdClientServices() {}

  /** The shared ad-client utilities. */
  public static AdClientServices utilities() {
    return UTILITIES;
  }
}
