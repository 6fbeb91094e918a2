package rating

import android.content.Context
import android.content.Intent
import com.selrarix.oilthai.DialogGoogleActivity

/**
 * Counts the launches of the price tabs and asks for a rating once enough have passed.
 */
object AppRater {
    private const val LAUNCHES_UNTIL_PROMPT = 5

    /**
     * launch_count is also read by SlashActivity, which loads an interstitial only from the second
     * start on. Once DialogGoogleActivity has been left, dontshowagain keeps it from showing again.
     */
    fun shouldShowRateDialog(context: Context) {
        val prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE)
        val launchCount = prefs.getLong("launch_count", 0) + 1
        prefs.edit().putLong("launch_count", launchCount).apply()

        val dontShowAgain = context.getSharedPreferences("googleplus", Context.MODE_PRIVATE)
            .getBoolean("dontshowagain", false)
        if (launchCount >= LAUNCHES_UNTIL_PROMPT && !dontShowAgain) {
            context.startActivity(Intent(context, DialogGoogleActivity::class.java))
        }
    }
}
