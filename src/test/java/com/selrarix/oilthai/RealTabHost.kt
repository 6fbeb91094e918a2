package com.selrarix.oilthai

import android.widget.TabHost
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/**
 * Robolectric's legacy ShadowTabHost and its TabSpec shadow replace TabHost with a list that builds no
 * tab views. These empty shadows, set in robolectric.properties, let the platform's own TabHost run.
 */
@Implements(TabHost::class)
class RealTabHost : ShadowViewGroup()

@Implements(TabHost.TabSpec::class)
class RealTabSpec
