package tracking

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.selrarix.oilthai.MyApplication

/**
 * Logs the app's analytics events.
 */
object EventTracker {

    /** Nothing is logged while MyApplication.analytics is still null. */
    fun logEvent(name: String, value: String) {
        val bundle = Bundle()
        bundle.putString("value", value)
        MyApplication.analytics?.logEvent(name, bundle)
    }

    /** Logs the action under its category as the event name. */
    fun trackEvent(context: Context, category: String, action: String) {
        val bundle = Bundle()
        bundle.putString("action", action)
        FirebaseAnalytics.getInstance(context).logEvent(category, bundle)
    }
}
