package app.ads;

import android.util.Log;

/** Writes ad messages to the Android log. */
public final class AdLog {
  static final String TAG = "Ads";

  private AdLog() {}

  public static void log(String message) {
    Log.d(TAG, message);
  }
}
