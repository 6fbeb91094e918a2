// Stand-in for the Mobile Ads SDK internal class ml; not the real one.
package com.google.android.gms.internal.ads;

import android.os.IInterface;

/** The clearcut interface, descriptor "com.google.android.gms.ads.clearcut.IClearcut". */
public interface ml extends IInterface {}
