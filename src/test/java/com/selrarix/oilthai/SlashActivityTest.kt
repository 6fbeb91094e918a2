package com.selrarix.oilthai

import android.widget.TextView
import app.oilprice.MainTabsFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SlashActivityTest {

    @Before
    fun setUp() {
        startPriceApi()
        resetApp()
    }

    @Test
    fun startLoadsConfigAndOpensMainActivityWithBrand2Prices() {
        val slash = Robolectric.buildActivity(SlashActivity::class.java).setup().get()
        assertEquals("ca-app-pub-0000000000000000/1111111111", MyApplication.accessors.firstValue)
        waitUntil { shadowOf(slash).peekNextStartedActivity() != null }

        val main = follow(slash, MainActivity::class.java)
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.flContent) is MainTabsFragment }
        assertEquals("ล่าสุด 2026-12-14", main.findViewById<TextView>(R.id.txt_header).text.toString())
        assertEquals("35.35", main.findViewById<TextView>(R.id.txt_gas95).text.toString())
    }
}
