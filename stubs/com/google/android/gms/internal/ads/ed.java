// Stand-in for the Mobile Ads SDK internal class ed; not the real one.
package com.google.android.gms.internal.ads;

import com.android.volley.Network;

/** A network that fd can wrap. */
public interface ed extends Network {}
