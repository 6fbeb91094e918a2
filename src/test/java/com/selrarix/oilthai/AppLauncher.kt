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

    private fun show(screen: Activity) =
        println("== " + screen.javaClass.simpleName + ": " + texts(screen.window.decorView).filter { it.isNotBlank() })

    @Test
    fun launch() {
        val slash = Robolectric.buildActivity(SlashActivity::class.java).setup().get()
        show(slash)
        waitUntil(30) { shadowOf(slash).peekNextStartedActivity() != null || slash.isFinishing }
        val next = shadowOf(slash).nextStartedActivity ?: return
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        if (screen is MainActivity) {
            waitUntil { texts(screen.window.decorView).any { it.startsWith("ล่าสุด 2") } }
        }
        show(screen)
    }
}
