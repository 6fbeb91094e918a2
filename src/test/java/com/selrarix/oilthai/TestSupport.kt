package com.selrarix.oilthai

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import priceapi.ApiServer
import java.net.BindException
import java.nio.file.Paths

/** Starts the price API stand-in of stubs/ on port 443; one already listening there is used as it is. */
fun startPriceApi() {
    try {
        ApiServer.start(443, Paths.get("stubs/priceapi"), "YOUR_SECRET_KEY_SEED", Paths.get("target/tls/server.p12"))
    } catch (e: BindException) {
    }
}

/** Clears what the app keeps in companions between starts, as a new process would. */
fun resetApp() {
    MainActivity.configA = null; MainActivity.configB = null; MainActivity.configC = null
    MainActivity.configD = null; MainActivity.configE = null; MainActivity.configF = null
    MainActivity.configG = null; MainActivity.configH = null; MainActivity.configI = null
    MainActivity.items = null
    MainActivity.fragmentMode = 0
    SlashActivity.setAdInstance(null)
    SlashActivity::class.java.getDeclaredField("fragment").apply { isAccessible = true }.setInt(null, 0)
}

/**
 * Starts the app from its launcher as a returning user (launch_count 1, so an interstitial loads),
 * with the given launch intent, and waits for MainActivity's first tab to show its prices.
 */
fun launchApp(intent: Intent? = null): ActivityController<MainActivity> {
    RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putLong("launch_count", 1).commit()
    val slash = Robolectric.buildActivity(SlashActivity::class.java, intent).setup().get()
    waitUntil { shadowOf(slash).peekNextStartedActivity() != null }
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(slash).nextStartedActivity).setup()
    waitUntil { main.get().findViewById<TextView>(R.id.txt_header)?.text?.startsWith("ล่าสุด 2") == true }
    return main
}

/** Runs the main looper while the app's tasks run on their own threads, until done() holds. */
fun waitUntil(seconds: Int = 20, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Builds the activity that from started last, as the system would start it. */
fun <T : Activity> follow(from: Activity, type: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Every text shown under view, in layout order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
