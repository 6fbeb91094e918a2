/*
 * Converts a binder into an ml: null gives null, a same-process object implementing ml is returned
 * as is, and any other binder is wrapped in a new kl.
 */
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.IInterface;

public abstract class ll extends il implements ml {
    public static ml O5(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.clearcut.IClearcut");
        return queryLocalInterface instanceof ml ? (ml) queryLocalInterface : new kl(iBinder);
    }

    protected ll() {
        super(null);
    }
}
