/*
 * Robolectric tests of the settings screen. The first test checks that the action bar's custom
 * title shows the settings string and that the notification preference exists. The second test
 * checks that the messaging token reaches the local price API once at launch and once more when
 * the settings activity is paused and stopped. Each test first starts the API and clears the app's
 * static state.
 */
package com.selrarix.oilthai

import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import priceapi.ApiServer

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Before
    fun setUp() {
        startPriceApi()
        resetApp()
    }

    @Test
    fun settingsShowTheNotificationPreferencesUnderTheirTitle() {
        @Suppress("DEPRECATION")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The title sits in the action bar's custom view, so it is read from R.id.title_text there
        // and not from the bar's own title.
        val title = settings.actionBar!!.customView.findViewById<TextView>(R.id.title_text)
        assertEquals(settings.getString(R.string.action_settings), title.text.toString())
        assertNotNull(settings.preferenceScreen.findPreference("notifications_new_message"))
    }

    @Test
    fun theTokenIsSentOnStartAndOnLeavingSettings() {
        // Counts are taken relative to the current size because startPriceApi reuses a server
        // already listening, which may hold tokens from earlier tests.
        val sent = ApiServer.tokens().size
        launchApp()
        // The stub's task is already complete, so result can be read at once, and the stored token
        // stays the same for the app's lifetime.
        val token = FirebaseMessaging.getInstance().token.result
        waitUntil { ApiServer.tokens().size == sent + 1 }
        assertEquals(token, ApiServer.tokens().last())

        // Pausing and stopping is how leaving settings is imitated, and the wait below expects
        // exactly one more token from it.
        Robolectric.buildActivity(SettingsActivity::class.java).setup().pause().stop()
        waitUntil { ApiServer.tokens().size == sent + 2 }
        assertEquals(token, ApiServer.tokens().last())
    }
}
