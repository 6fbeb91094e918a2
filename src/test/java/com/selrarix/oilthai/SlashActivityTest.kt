/*
 * Robolectric tests of the start-up activity, run against the local price API and a file-based
 * remote config. They cover the normal path to MainActivity with prices shown, and the no-network
 * dialog with its recheck on return. They also cover the emergency and error screens reached when
 * remote config names an unusable API host, and the polling that opens MainActivity when no
 * interstitial loaded. Where order matters, AsyncTask work is held in a PausedExecutorService and
 * released step by step, with the main looper idled between steps.
 */
package com.selrarix.oilthai

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import app.oilprice.MainTabsFragment
import com.selrarix.oilthai.error.ErrorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SlashActivityTest {

    @Before
    fun setUp() {
        startPriceApi()
        resetApp()
    }

    @After
    fun tearDown() {
        // System properties last for the whole JVM, so without this a later test would read this
        // test's remote-config file.
        System.clearProperty("remoteconfig.file")
    }

    /** Stands in for values published in the remote-config console. */
    private fun remoteConfig(vararg values: String) {
        val file = File.createTempFile("remote", ".properties")
        // Each value is one key=value line of a properties file, which the remote config stub's
        // fetch reads from the path set below.
        file.writeText(values.joinToString("\n"))
        System.setProperty("remoteconfig.file", file.path)
    }

    private fun startSlash() = Robolectric.buildActivity(SlashActivity::class.java).setup().get()

    /** Runs the start-up with the remote-config answer arriving before InitTask's fetch starts. */
    private fun startSlashAfterConfig(): SlashActivity {
        val tasks = PausedExecutorService()
        ShadowPausedAsyncTask.overrideExecutor(tasks)
        val slash = startSlash()
        // This idle handles the main-looper callbacks queued during setup, including the
        // remote-config answer, before any held AsyncTask work runs.
        shadowOf(Looper.getMainLooper()).idle()
        // Releases the held AsyncTask work, and the following idle handles whatever it posted back
        // to the main looper.
        tasks.runAll()
        shadowOf(Looper.getMainLooper()).idle()
        return slash
    }

    @Test
    fun startLoadsConfigAndOpensMainActivityWithBrand2Prices() {
        val slash = startSlash()
        // No remoteconfig.file is set here, so the stub's fetch fails and only the XML defaults
        // can supply this key.
        assertEquals("ca-app-pub-0000000000000000/1111111111", MyApplication.accessors.adsBannerKey)
        waitUntil { shadowOf(slash).peekNextStartedActivity() != null }

        val main = follow(slash, MainActivity::class.java)
        // Waits for the tab fragment so that the header and price views exist before they are
        // read.
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.flContent) is MainTabsFragment }
        assertEquals("ล่าสุด 2026-12-14", main.findViewById<TextView>(R.id.txt_header).text.toString())
        assertEquals("35.35", main.findViewById<TextView>(R.id.txt_gas95).text.toString())
    }

    @Test
    fun withoutNetworkTheWifiDialogClosesOrOpensSettingsAndChecksAgainOnReturn() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val connected = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        // A null active network is the offline case that makes start-up show the dialog.
        connectivity.setActiveNetworkInfo(null)

        val closed = startSlash()
        // Pressing cancle_button is expected to finish the activity without going on.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.cancle_button).performClick()
        assertTrue(closed.isFinishing)

        // A second start gets a fresh dialog, this time to test the choice that opens Wi-Fi
        // settings.
        val controller = Robolectric.buildActivity(SlashActivity::class.java).setup()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.share_button).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(controller.get()).nextStartedActivity.action)

        connectivity.setActiveNetworkInfo(connected)
        // Stopping and restarting imitates a return from Wi-Fi settings, and with the network
        // restored the recheck lets start-up reach MainActivity.
        controller.pause().stop().restart().start().resume()
        waitUntil { shadowOf(controller.get()).peekNextStartedActivity() != null }
        follow(controller.get(), MainActivity::class.java)
    }

    @Test
    fun emergencyStatusOpensEmergencyScreenEvenWhenTheFetchFails() {
        // The space in api_path makes the host unusable, so the price fetch fails while
        // emergency_status=1 still asks for the emergency screen.
        remoteConfig("emergency_status=1", "emergency_text=ปิดปรับปรุงชั่วคราว", "emergency_url=status.example", "api_path=bad host/")
        val slash = startSlashAfterConfig()

        val emergency = follow(slash, EmergencyActivity::class.java)
        assertEquals("ปิดปรับปรุงชั่วคราว", emergency.findViewById<TextView>(R.id.textError).text.toString())
        emergency.findViewById<android.view.View>(R.id.layout_loading).performClick()
        val opened = shadowOf(emergency).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://status.example", opened.dataString)
    }

    @Test
    fun aFetchThatThrowsOpensErrorActivity() {
        // Only api_path is overridden, so every other key keeps its XML default.
        remoteConfig("api_path=bad host/")
        val slash = startSlashAfterConfig()

        val error = follow(slash, ErrorActivity::class.java)
        assertEquals(error.getString(R.string.error_load), error.findViewById<TextView>(R.id.txt_error).text.toString())
    }

    @Test
    fun withoutAnAdMainActivityOpensAfterInitTaskAndNinePolls() {
        val tasks = PausedExecutorService()
        ShadowPausedAsyncTask.overrideExecutor(tasks)
        val slash = startSlash()
        var rounds = 0
        // Each round releases the held AsyncTask work and idles the main looper until a start is
        // recorded.
        while (shadowOf(slash).peekNextStartedActivity() == null) {
            tasks.runAll()
            shadowOf(Looper.getMainLooper()).idle()
            rounds++
        }
        assertNull(SlashActivity.getAdInstance())
        // Ten rounds means one for InitTask plus nine polls before MainActivity is started.
        assertEquals(10, rounds)
        follow(slash, MainActivity::class.java)
    }
}
