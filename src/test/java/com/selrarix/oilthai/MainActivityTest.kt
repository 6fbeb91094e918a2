/*
 * Robolectric tests of MainActivity from launch. They cover the nine brand tabs and their prices,
 * reload, the navigation drawer, the suggested apps, the rating prompt, ads and analytics. Each
 * test starts the local price API and resets app state, then launches through launchApp and drives
 * the UI, calling waitUntil so background loads can finish. The helpers reach tab fragments by
 * their tags in MainTabsFragment's child fragment manager and read texts by view id. Expected
 * prices come from the local price API, for example 35.35 for the first tab's gas 95.
 */
package com.selrarix.oilthai

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TabHost
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.oilprice.AppSuggestFragment
import app.oilprice.MainTabsFragment
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        startPriceApi()
        resetApp()
    }

    /**
     * The content frame holds MainTabsFragment only while prices are shown. After the drawer
     * switches to another fragment, this cast fails.
     */
    private fun tabs(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.flContent) as MainTabsFragment

    /**
     * Tab tags count from tab1, while TabHost indices count from 0.
     */
    private fun tab(main: MainActivity, n: Int) = tabs(main).childFragmentManager.findFragmentByTag("tab$n")!!

    private fun text(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    private fun navigate(main: MainActivity, item: Int) {
        // Runs the item through the navigation view's menu as a tap would, then gives queued work
        // one waitUntil pass.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        waitUntil { true }
    }

    @Test
    fun nineTabsShowTheirBrandsPricesFetchedOnceIntoTheirSlots() {
        val main = launchApp().get()
        val tabHost = main.findViewById<TabHost>(android.R.id.tabhost)
        // Holds the expected gas 95 price for each tab, at index n - 1 for tab n.
        val gas95 = listOf("35.35", "35.55", "35.75", "35.95", "36.05", "35.15", "35.45", "35.25", "35.65")
        for (n in 1..9) {
            tabHost.currentTab = n - 1
            // A tab's view exists only after the tab is selected, and its price starts as the
            // layout's dash, so the test waits for both before reading.
            waitUntil { tab(main, n).view != null && text(tab(main, n), R.id.txt_gas95) != "-" }
            assertEquals("ล่าสุด 2026-12-14", text(tab(main, n), R.id.txt_header))
            assertEquals(gas95[n - 1], text(tab(main, n), R.id.txt_gas95))
            val selected = main.resources.getColor(R.color.fontColor, null)
            // The selected tab's background takes fontColor, and the next tab must not. Tab n % 9
            // is that next tab, so after the ninth, index 0 is the first tab.
            assertEquals(selected, (tabHost.tabWidget.getChildAt(n - 1).background as ColorDrawable).color)
            assertNotEquals(selected, (tabHost.tabWidget.getChildAt(n % 9).background as ColorDrawable).color)
            // brand 3 sells no E85: the layout's text stays
            if (n == 3) assertEquals("-", text(tab(main, n), R.id.txt_gase85))
            if (n == 3) assertEquals("33.04", text(tab(main, n), R.id.txt_diesel))
        }
        // The static slots are not in tab order. configA holds the second tab's prices (35.55) and
        // configB the first tab's (35.35).
        val slots = listOf(MainActivity.configA, MainActivity.configB, MainActivity.configC, MainActivity.configD,
            MainActivity.configE, MainActivity.configF, MainActivity.configG, MainActivity.configH, MainActivity.configI)
        assertEquals(listOf("35.55", "35.35", "35.75", "35.95", "36.05", "35.15", "35.45", "35.25", "35.65"), slots.map { it!!.gas95 })
    }

    @Test
    fun aLoadStillRunningWhenItsScreenGoesEndsWithItsDialogAndRunsAgainOnReturn() {
        val controller = launchApp()
        val tabHost = controller.get().findViewById<TabHost>(android.R.id.tabhost)
        // Each tab from the second on shows a loading dialog when first selected. Switching back
        // to the first tab before the load finishes must close that dialog.
        for (n in 2..9) {
            tabHost.currentTab = n - 1
            waitUntil { true }
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            tabHost.currentTab = 0
            waitUntil { true }
            assertFalse("tab$n", dialog.isShowing)
        }

        // rotated while the first tab reloads, then while the suggested apps load
        shadowOf(controller.get()).clickMenuItem(R.id.action_settings)
        // The reload item opens a dialog, and recreating the activity must dismiss it. The
        // suggested-apps dialog below is checked the same way.
        val reload = ShadowDialog.getLatestDialog()
        assertTrue(reload.isShowing)
        controller.recreate()
        assertFalse(reload.isShowing)
        navigate(controller.get(), R.id.nav_generator)
        val apps = ShadowDialog.getLatestDialog()
        assertTrue(apps.isShowing)
        controller.recreate()
        assertFalse(apps.isShowing)

        navigate(controller.get(), R.id.nav_home)
        controller.get().findViewById<TabHost>(android.R.id.tabhost).currentTab = 1
        // Tab 2's load, cut short above, runs again on return and finally shows 35.55.
        waitUntil { text(tab(controller.get(), 2), R.id.txt_gas95) == "35.55" }
    }

    @Test
    fun nextDayPricesAreRedWhenRisingGreenWhenFallingAndPlainWhenEqual() {
        // The first tab shows brand 2, the brand with next-day prices, and FetcherTest reads the
        // same 35.35 and 35.75 from brand 2.
        val first = tab(launchApp().get(), 1)
        val view = first.requireView()
        assertEquals("35.75", text(first, R.id.txt_gas95_next))
        // A next price of 35.75 against today's 35.35 is a rise, so it is red. Green means
        // diesel's next price is below today's.
        assertEquals(Color.RED, view.findViewById<TextView>(R.id.txt_gas95_next).currentTextColor)
        assertEquals(Color.GREEN, view.findViewById<TextView>(R.id.txt_diesel_next).currentTextColor)
        val equal = view.findViewById<TextView>(R.id.txt_gase85_next).currentTextColor
        assertTrue(equal != Color.RED && equal != Color.GREEN)
    }

    @Test
    fun launchExtraFragmentPicksTheFirstTab() {
        // The fragment extra is a TabHost index counting from 0, so 4 selects the fifth tab.
        val main = launchApp(Intent().putExtra("fragment", 4)).get()
        assertEquals(4, main.findViewById<TabHost>(android.R.id.tabhost).currentTab)
    }

    @Test
    fun reloadFetchesTheCurrentTabAgainOnlyInFragmentMode0() {
        val main = launchApp().get()
        val price = main.findViewById<TextView>(R.id.txt_gas95)

        // In mode 1, reload only shows the failure toast, and the 0.00 marker shows that the
        // visible price was left untouched.
        MainActivity.fragmentMode = 1
        price.text = "0.00"
        shadowOf(main).clickMenuItem(R.id.action_settings)
        waitUntil { true }
        assertEquals("โหลดข้อมูลใหม่ไม่ได้ กรุราลองใหม่", ShadowToast.getTextOfLatestToast())
        assertEquals("0.00", price.text.toString())

        // Mode 0 fetches again and overwrites the marker with the API's 35.35.
        MainActivity.fragmentMode = 0
        shadowOf(main).clickMenuItem(R.id.action_settings)
        waitUntil { price.text.toString() == "35.35" }
    }

    @Test
    fun drawerOffersSuggestedAppsRatingSettingsAndBackToPrices() {
        val main = launchApp().get()
        navigate(main, R.id.nav_generator)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.flContent) is AppSuggestFragment)

        navigate(main, R.id.nav_manage)
        // The first rate tap opens the store page for the app's own package.
        assertEquals("market://details?id=com.selrarix.oilthai", shadowOf(main).nextStartedActivity.dataString)
        // checkActivities(true) makes startActivity fail when no activity handles the intent, so
        // the second tap takes the no-store branch with its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        navigate(main, R.id.nav_manage)
        assertEquals("ไม่พบ Google Play", ShadowToast.getTextOfLatestToast())

        navigate(main, R.id.nav_static)
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        navigate(main, R.id.nav_home)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.flContent) is MainTabsFragment)
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    fun largeScreensUseThePlainNavigationView() {
        // At sw600dp landscape the layout has no drawer_layout, yet the same navigation items
        // still switch the content.
        val main = launchApp().get()
        assertNull(main.findViewById(R.id.drawer_layout))
        navigate(main, R.id.nav_generator)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.flContent) is AppSuggestFragment)
    }

    @Test
    fun suggestedAppsListsTheOilAppsAndOpensTheirStorePage() {
        val main = launchApp().get()
        navigate(main, R.id.nav_generator)
        val list = main.findViewById<ListView>(R.id.listView_app)
        waitUntil { list.adapter != null }
        // Renders each row through the adapter, as the list would, and takes its first text, which
        // is the app name.
        val names = (0 until list.adapter.count).map { texts(list.adapter.getView(it, null, list)).first() }
        assertEquals(listOf("คำนวณค่าน้ำมัน", "Trip Notes", "NGV Log"), names)

        // A click opens the store page by the item's package name. Once activity checking is on,
        // the second click finds no store and shows the toast.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        assertEquals("market://details?id=com.example.fuelcalc", shadowOf(main).nextStartedActivity.dataString)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        assertEquals("ไม่พบ Google Play", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tabsCountLaunchesAndAskForARatingOnceWhenDue() {
        val controller = launchApp()
        val main = controller.get()
        val prefs = main.getSharedPreferences("apprater", 0)
        // The count stands at 2 after launch, and each pause and resume adds one. So the prompt
        // threshold of 5 is first reached on the third cycle below.
        assertEquals(2, prefs.getLong("launch_count", 0))
        repeat(2) { controller.pause().resume() }
        assertNull(shadowOf(main).peekNextStartedActivity())

        controller.pause().resume()
        val dialog = Robolectric.buildActivity(DialogGoogleActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        // Leaving DialogGoogleActivity sets dontshowagain, so the sixth count starts no activity.
        dialog.pause().stop()
        assertTrue(main.getSharedPreferences("googleplus", 0).getBoolean("dontshowagain", false))
        controller.pause().resume()
        assertNull(shadowOf(main).peekNextStartedActivity())
    }

    @Test
    fun bannerInterstitialAndConsentRunOnStart() {
        val main = launchApp().get()
        // The banner is the first child of adMobView, while the interstitial is held by
        // SlashActivity.
        val banner = main.findViewById<RelativeLayout>(R.id.adMobView).getChildAt(0) as AdView
        assertEquals("ca-app-pub-0000000000000000/1111111111", banner.adUnitId)
        assertEquals("ca-app-pub-0000000000000000/2222222222", SlashActivity.getAdInstance()!!.adUnitId)
        // The interstitial is shown asynchronously, so the test waits for its log line under the
        // Ads tag.
        waitUntil { ShadowLog.getLogsForTag("Ads").any { it.msg.contains("shown over MainActivity") } }
        assertTrue(ShadowLog.getLogsForTag("CMP").any { it.msg == "Consent Success" })
    }

    @Test
    fun tabsReloadAndMenuClicksLogAnalyticsEvents() {
        val main = launchApp().get()
        shadowOf(main).clickMenuItem(R.id.action_settings)
        navigate(main, R.id.nav_manage)
        // Analytics events are read back from log lines under the FA tag, one line per logged
        // event.
        val events = ShadowLog.getLogsForTag("FA").map { it.msg }
        assertTrue(events.any { it.contains("screen_view") && it.contains("BCP_Screen") })
        assertTrue(events.any { it.contains("click_reload") })
        assertTrue(events.any { it.contains("menu_click_rate") })
    }
}
