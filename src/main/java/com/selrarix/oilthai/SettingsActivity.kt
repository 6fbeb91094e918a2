/*
 * Shows the notification settings as one preference list under a custom action bar, and sends the
 * FCM registration token again each time the screen stops. onPostCreate sets up the action bar,
 * requests the orientation that the portrait_only resource calls for, and then builds the
 * preference screen. onStop asks FirebaseMessaging for the current token. The companion's
 * uploadFcmToken takes that result and, on success, creates an inner TokenSendTask through the
 * activity, gives it the token and executes it. Screen-size checks in the companion decide whether
 * the activity reports multi-pane.
 */
package com.selrarix.oilthai

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceActivity
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment
import android.preference.RingtonePreference
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.selrarix.oilthai.MyApplication.accessors
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

import push.TokenSender

/**
 * A [PreferenceActivity] that presents the application's notification settings.
 */
class SettingsActivity : PreferenceActivity() {

    /**
     * {@inheritDoc}
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    override fun onBuildHeaders(target: List<PreferenceActivity.Header?>) {
        isNotXLarge(this)
    }
    /**
     * Replaces the activity's preference screen with a new empty one. The category holding the
     * notifications title is added first, so it sits above the items that pref_notification then
     * inflates into the same screen.
     */
    private fun setupNotificationPreferences() {
        isNotXLarge(this)
        val fakeHeader = PreferenceCategory(this)
        fakeHeader.setTitle(R.string.pref_header_notifications)
        preferenceScreen = preferenceManager.createPreferenceScreen(this)
        preferenceScreen.addPreference(fakeHeader)
        addPreferencesFromResource(R.xml.pref_notification)
    }

    /** {@inheritDoc}  */
    override fun isValidFragment(fragmentName: String): Boolean {
        // Only the framework's PreferenceFragment class name is accepted; any other fragment name
        // returns false, so the framework will not load it.
        return PreferenceFragment::class.java.name == fragmentName

    }

    companion object {
        /**
         * A preference value change listener that updates the preference's summary
         * to reflect its new value.
         */
        private val summaryChangeListener = Preference.OnPreferenceChangeListener { preference, value ->
            val stringValue = value.toString()
            // findIndexOfValue gives -1 for a value that is not among the entry values, and the
            // summary is then cleared instead of showing an entry.
            if (preference is ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                val index = preference.findIndexOfValue(stringValue)

                // Set the summary to reflect the new value.
                preference.setSummary(if (index >= 0) preference.entries[index] else null)
            } else if (preference is RingtonePreference) {
                // For ringtone preferences, look up the correct display value
                // using RingtoneManager.
                if (TextUtils.isEmpty(stringValue)) {
                    // Empty values correspond to 'silent' (no ringtone).
                    preference.setSummary(R.string.pref_ringtone_silent)
                } else {
                    // The stored value is a ringtone URI string, and the summary shows the
                    // ringtone's title instead of the raw URI.
                    val ringtone = RingtoneManager.getRingtone(
                        preference.getContext(), Uri.parse(stringValue)
                    )
                    if (ringtone == null) {
                        // Clear the summary if there was a lookup error.
                        preference.setSummary(null)
                    } else {
                        // Set the summary to reflect the new ringtone display
                        // name.
                        val name = ringtone.getTitle(preference.getContext())
                        preference.setSummary(name)
                    }
                }
            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue)
            }
            // Returning true lets the preference store the new value.
            true
        }

        /**
         * This lives in the companion, so it takes the activity explicitly: TokenSendTask is an
         * inner class and can only be created through an activity instance. When the token task
         * failed, only a warning is logged and nothing is sent.
         */
        private fun uploadFcmToken(activity: SettingsActivity, task: Task<String>) {
            if (!task.isSuccessful) {
                Log.w("TOKEN", "Fetching FCM registration token failed", task.exception)
                return

            }
            // The token itself is handed to the task and sent off the main thread.
            val token = task.result
            val loadTokenTask = activity.TokenSendTask()
            loadTokenTask.setToken(token)
            loadTokenTask.execute()
        }

        private fun isNotXLarge(activityContext: Context): Boolean {
            return !isXLarge(activityContext)
        }

        private fun isXLarge(activityContext: Context): Boolean {
            // The size bits are masked out first, because the infix and binds tighter than >= in
            // Kotlin. SCREENLAYOUT_SIZE_XLARGE is the largest size value, so the test is true only
            // for extra-large screens.
            val deviceIsXlarge = activityContext
                .resources
                .configuration
                .screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_XLARGE

            return deviceIsXlarge
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // getActionBar can return null, so each action bar call below is guarded.
        val actionBar = getActionBar()
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false)
        }
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
        }
        val inflator = LayoutInflater.from(this)
        // The inflated custom view takes the place of the hidden home icon and title, and shows
        // the settings label in the shared typeface.
        val v = inflator.inflate(R.layout.custom_actionbar_setting, null)

        val setting_title = v.findViewById<View>(R.id.title_text) as TextView
        setting_title.setText(getResources().getString(R.string.action_settings))
        setting_title.setTypeface(accessors.typeface)
        if (actionBar != null) {
            actionBar.setCustomView(v)
        }
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true)
        }
        // Requesting an orientation different from the current configuration can make the system
        // recreate the activity in the new orientation.
        val orientation = resources.configuration.orientation
        if (getResources().getBoolean(R.bool.portrait_only)) {
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
        } else {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }
        }
        setupNotificationPreferences()
    }

// Sends the FCM registration token in the background.
private inner class TokenSendTask : AsyncTask<String, Void, String>() {

    /**
     * Stays empty until setToken is called; setToken must come before execute because
     * doInBackground reads this field.
     */
    private var token:String=""

    override fun onPreExecute() {

    }

    /**
     * An exception from TokenSender is logged and dropped, so a failed send is not retried. The
     * 500 ms pause runs on the same background thread either way.
     */
    override fun doInBackground(vararg params: String): String {
        try {
            val pm = TokenSender(baseContext,token)
            pm.send()
        } catch (e: Exception) {
            Log.e("LoadError", "Slash")

        }

        try {
            Thread.sleep(500)
        } catch (e: InterruptedException) {
            Thread.interrupted() // reset 'interrupted' flag
        }

        return ""
    }

    override fun onPostExecute(result: String) {

    }

    fun setToken(myToken: String) {
        token = myToken
    }


}

    /** {@inheritDoc}  */
    override fun onIsMultiPane(): Boolean {
        // Both terms test the same screen size, so this is true exactly on extra-large screens.
        return isXLarge(this) && !isNotXLarge(this)
    }

    /**
     * Runs on every stop, so the token is fetched and sent again each time this screen leaves
     * view.
     */
    override fun onStop() {
        super.onStop()
        val activity = this
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task -> uploadFcmToken(activity, task) }
    }
}
