package ads

import android.content.Context
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.selrarix.oilthai.MyApplication

/**
 * Builds the banner for the unit id of the remote config's ads_banner_key. Type 1 is a banner.
 */
class AdViewFactory(private val context: Context, private val type: Int) {

    fun create(): AdView {
        val adView = AdView(context)
        adView.setAdUnitId(MyApplication.accessors.adsBannerKey)
        if (type == 1) {
            adView.setAdSize(AdSize.BANNER)
        }
        return adView
    }
}
