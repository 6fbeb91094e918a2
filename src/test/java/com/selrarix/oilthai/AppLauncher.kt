package com.selrarix.oilthai

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app in its host as the launcher does and prints each screen it reaches with its texts.
 * Not a test (its name keeps it out of `mvn test`): README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun launch() {
        var screen: Activity = Robolectric.buildActivity(SlashActivity::class.java).setup().get()
        while (true) {
            val current = screen
            if (current is MainActivity) {
                waitUntil { texts(current.window.decorView).any { it.startsWith("ล่าสุด ") && it.length > 7 } }
            }
            println("== " + current.javaClass.simpleName + ": " + texts(current.window.decorView).filter { it.isNotBlank() })
            if (current is MainActivity) return
            waitUntil(30) { shadowOf(current).peekNextStartedActivity() != null || current.isFinishing }
            val next = shadowOf(current).nextStartedActivity ?: return println("== closed")
            screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
    }
}
