/*
 * Runs the app's main screen: onCreate locks the orientation from the portrait_only resource, then
 * builds either a drawer layout or a navigation view alone, and places a MainTabsFragment in
 * flContent. Navigation items later swap fragments in that same container or start other screens.
 * While the shared initialized flag is false, a chain of short AsyncTask delays polls
 * SlashActivity until its ad exists, then shows it over this activity. Consent status is requested
 * through the User Messaging Platform on every creation. State shared across instances lives in
 * the companion object, where fragmentMode decides whether the reload menu action refreshes the
 * tabs.
 */
package com.selrarix.oilthai

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationView
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import app.oilprice.AppSuggestFragment
import app.oilprice.MainTabsFragment
import app.model.AppItem
import app.model.PriceData
import tracking.EventTracker

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    lateinit var toolbar: Toolbar
    /**
     * Counts AdCheckTask relaunches. Starting from 0, the check allows relaunches while the value
     * is at most 6, so up to 7 relaunches follow the first task: 8 tasks, about 4 seconds of
     * waiting.
     */
    private var retryCount = 0
    /**
     * Set true only when the device is already in the orientation that portrait_only asks for.
     */
    private var orientationLocked = false

    private lateinit var consentInformation: ConsentInformation

    /**
     * Polls for SlashActivity.getAdInstance(). Each retry is a new task because an AsyncTask
     * instance can be executed only once.
     */
    private inner class AdCheckTask : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {

        }

        /**
         * Serves only as a 500 ms delay off the main thread; onPostExecute ignores the returned
         * string.
         */
        override fun doInBackground(vararg params: String): String {
            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            return "np"
        }

        // Poll a few times until SlashActivity has prepared its ad, then hand it this activity
        override fun onPostExecute(result: String) {
            // Keeps polling while no ad exists and retries remain; once either condition fails,
            // the ad is shown if it has appeared by then.
            if (SlashActivity.getAdInstance() == null && retryCount <= 6) {
                retryCount++
                AdCheckTask().execute()
            } else {
                try {
                    if (SlashActivity.getAdInstance() != null) {
                        SlashActivity.getAdInstance()!!.show(this@MainActivity)
                    }
                } catch (npe: NullPointerException) {

                }

            }
        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Lock the orientation according to the portrait_only resource
        val orientation = resources.configuration.orientation
        // This check runs before super.onCreate. Setting requestedOrientation to a value that
        // differs from the current one can make Android recreate the activity in the new
        // orientation.
        if (resources.getBoolean(R.bool.portrait_only)) {
            if (orientation != ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                orientationLocked = true
            }
        } else {
            // When portrait_only is false, the screen is locked to landscape instead.
            if (orientation != ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                orientationLocked = true
            }
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The same flag also picks the chrome: a DrawerLayout with a toggle in portrait, and only
        // the NavigationView otherwise.
        if (resources.getBoolean(R.bool.portrait_only)) {
            setupDrawerLayout(savedInstanceState)
        } else {
            setupNavigationOnly()
        }

        // initialized lives in the companion object, so its value carries across activity
        // instances in the same process.
        if (!initialized) {
            try {
                AdCheckTask().execute("")
            } catch (npe: NullPointerException) {

            }

        }

// Create the params.
        val builder = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false)

        // Marking users as not under the age of consent is the only parameter set.
        val params = builder.build()

// Create the var.
        consentInformation = UserMessagingPlatform.getConsentInformation(this)

// Request consent information update.
        consentInformation.requestConsentInfoUpdate(
                this, params,
                {
                    Log.e("CMP","Consent Success")
                    // Shows the form only when the platform reports that consent is still
                    // required; the callback receives null when no error occurred.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(this@MainActivity,
                            { loadAndShowError -> // Consent has been gathered.
                                if (loadAndShowError != null) {
                                    Log.w("CMP", String.format("%s: %s",
                                            loadAndShowError.errorCode,
                                            loadAndShowError.message))
                                }
                            }
                    )

                },
                { requestConsentError ->
                    Log.e("CMP","Consent Failure")
                    Log.w("CMP", String.format("%s: %s",
                        requestConsentError.errorCode,
                        requestConsentError.message))
                }
        )
        // Logged right after the asynchronous request is issued, so it reports the status known
        // before either callback has run.
        Log.e("CMP","consentInformation : ${consentInformation.consentStatus}")

    }


    private fun setupDrawerLayout(savedInstanceState: Bundle?) {
        /* Setup the toolbar + drawer layout as the ActionBar */
        this.toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(this.toolbar)

        // Lookup the TextView and set the font.
        val toolbarChildCount = toolbar.childCount
        // Finds the toolbar's title view by matching its text against toolbar.title, styles the
        // first match and stops.
        for (i in 0 until toolbarChildCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                if (view.text == toolbar.title) {
                    view.typeface = MyApplication.typeface
                    val scale = resources.displayMetrics.density
                    // textSize is set in sp. Worked example: density 1.5 (hdpi) gets 20, and
                    // density 2.0 (xhdpi) gets 24.
                    if (scale <= 1.5) {
                        view.textSize = 20f
                    } else {
                        view.textSize = 24f
                    }

                    break
                }
            }
        }

        // Set up the Navigation Drawer
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toggle draws the drawer icon in the toolbar, and syncState matches that icon to the
        // drawer's current open or closed state.
        val drawerToggle = ActionBarDrawerToggle(
                this, /* host Activity */
                drawer, /* DrawerLayout object */
                this.toolbar, /* nav drawer icon to replace 'Up' caret */
                R.string.navigation_drawer_open, /* "open drawer" description */
                R.string.navigation_drawer_close /* "close drawer" description */
        )
        drawer.setDrawerListener(drawerToggle)
        drawerToggle.syncState()

        // Find our drawer view
        val nvDrawer = findViewById<NavigationView>(R.id.nav_view)
        // Setup drawer view
        nvDrawer.setNavigationItemSelectedListener(this)
        // Select the first item in the menu by default and title it
        nvDrawer.menu.getItem(0).isChecked = true
        // Swap in the first nav item fragment
        var fragment: Fragment? = null
        // Creates the fragment through reflection with its no-argument constructor. The replace
        // call below swaps out any fragment already in flContent.
        try {
            fragment = MainTabsFragment::class.java.newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Insert the fragment by replacing any existing fragment
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction().replace(R.id.flContent, fragment!!).commit()

    }

    /**
     * Mirrors setupDrawerLayout without a DrawerLayout or toggle; the title always gets 24 sp,
     * whatever the density.
     */
    private fun setupNavigationOnly() {
        /* Setup the toolbar as the ActionBar */
        this.toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(this.toolbar)

        // Lookup the TextView and set the font.
        val toolbarChildCount = toolbar.childCount
        for (i in 0 until toolbarChildCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                if (view.text == toolbar.title) {
                    view.typeface = MyApplication.typeface
                    view.textSize = 24f
                    break
                }
            }
        }

        // Find our drawer view
        val nvDrawer = findViewById<NavigationView>(R.id.nav_view)
        // Setup drawer view
        nvDrawer.setNavigationItemSelectedListener(this)
        // Select the first item in the menu by default and title it
        nvDrawer.menu.getItem(0).isChecked = true
        // Swap in the first nav item fragment
        var fragment: Fragment? = null
        try {
            fragment = MainTabsFragment::class.java.newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Insert the fragment by replacing any existing fragment
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction().replace(R.id.flContent, fragment!!).commit()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }


    /**
     * nav_manage and nav_static start other screens and return early, so neither swaps the
     * fragment nor closes the drawer. nav_generator shows AppSuggestFragment, and any other item
     * shows MainTabsFragment.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        var fragmentClass: Class<*>
        when (item.itemId) {
            R.id.nav_generator -> fragmentClass = AppSuggestFragment::class.java
            R.id.nav_manage -> {
                try {
                    EventTracker.logEvent("menu_click_rate", "")
                    // The market: scheme opens the Play Store app. If no app handles it,
                    // ActivityNotFoundException leads to a short toast instead.
                    val uri = Uri.parse("market://details?id=" + "com.selrarix.oilthai")
                    val googlePlayIntent = Intent(android.content.Intent.ACTION_VIEW,
                            uri)
                    startActivity(googlePlayIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, "ไม่พบ Google Play", Toast.LENGTH_SHORT).show();
                }
                return true
            }
            R.id.nav_static -> {
                val myIntent = Intent(this@MainActivity, SettingsActivity::class.java)
                this@MainActivity.startActivity(myIntent)
                return true
            }
            else -> fragmentClass = MainTabsFragment::class.java
        }

        var fragment: Fragment? = null
        try {
            fragment = fragmentClass.newInstance() as Fragment
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Insert the fragment by replacing any existing fragment
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction().replace(R.id.flContent, fragment!!).commit()

        // Close the navigation drawer
        try {
            // drawer_layout is absent from the navigation-only layout. findViewById then returns
            // null, and the ?. call skips closing.
            val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
            drawer?.closeDrawer(GravityCompat.START)
        } catch (npe: NullPointerException) {
        }

        return true
    }

    /**
     * action_settings acts as a reload. For each non-null fragment, fragmentMode 0 calls
     * refreshFragments, which itself walks all fragments. Any other mode shows one failure toast
     * per fragment. In every case the item is then passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Track event
            EventTracker.trackEvent(this, "Click", "Click : Reload")
            EventTracker.logEvent("click_reload", "")
            try {
                val fragmentManager = supportFragmentManager
                val fragmentList = fragmentManager.fragments
                for (currentFragment in fragmentList) {
                    if (currentFragment == null) {
                        continue
                    }
                    if (fragmentMode == 0 )
                        refreshFragments()
                    else
                        Toast.makeText(this@MainActivity, "โหลดข้อมูลใหม่ไม่ได้ กรุราลองใหม่", Toast.LENGTH_LONG).show()

                }
            } catch (npe: ClassCastException) {
                Toast.makeText(this@MainActivity, "โหลดข้อมูลใหม่ไม่ได้ กรุราลองใหม่", Toast.LENGTH_LONG).show()
            } catch (npe: NullPointerException) {
                Toast.makeText(this@MainActivity, "โหลดข้อมูลใหม่ไม่ได้ กรุราลองใหม่", Toast.LENGTH_LONG).show()
            }

        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Casts every fragment to MainTabsFragment. The first fragment of another type throws
     * ClassCastException, which is swallowed and ends the loop, so fragments after it are not
     * refreshed.
     */
    fun refreshFragments() {
        // Refresh data in the currently displayed main fragments
        val fragmentManager = supportFragmentManager
        val fragmentList = fragmentManager.fragments
        try {
            for (currentFragment in fragmentList) {
                if (fragmentMode == 0 )
                    (currentFragment as MainTabsFragment).runCurrentTabTask()
            }
        } catch (cce: ClassCastException) {
        } catch (npe: NullPointerException) {
        }

    }

    override fun onPause() {
        super.onPause()
    }

    // onResume: called when activity comes back into focus
    override fun onResume() {
        super.onResume()
    }

    /**
     * Process-wide state shared by every MainActivity instance and any code that reads it through
     * the class.
     */
    companion object {

        var initialized = false
        /**
         * Only 0 lets the reload action call runCurrentTabTask.
         */
        var fragmentMode = 0
        var preferences: SharedPreferences? = null
        private var placeholder = "-"
        var items: ArrayList<AppItem>? = null
        var configA: PriceData? = null
        var configB: PriceData? = null
        var configC: PriceData? = null
        var configD: PriceData? = null
        var configE: PriceData? = null
        var configF: PriceData? = null
        var configG: PriceData? = null
        var configH: PriceData? = null
        var configI: PriceData? = null
        var analytics: FirebaseAnalytics? = null
            /**
             * Outside this class the value can be read but not assigned.
             */
            private set
    }

}
