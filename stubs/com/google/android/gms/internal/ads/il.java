// Stand-in for the Mobile Ads SDK internal class il; not the real one.
package com.google.android.gms.internal.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Base of binder stubs. */
public abstract class il extends Binder implements IInterface {
  /** A null descriptor attaches no interface. */
  protected il(String descriptor) {
    if (descriptor != null) {
      attachInterface(this, descriptor);
    }
  }

  @Override
  public IBinder asBinder() {
    return this;
  }
}
