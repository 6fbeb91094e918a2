/*
 * Runs the startup screen. It copies Firebase Remote Config values into the shared accessors,
 * sends the push token, checks connectivity, fetches gas prices and then opens the main, error or
 * emergency screen. onCreate applies the orientation lock, copies the config values immediately
 * and again when a zero-interval fetch completes, and loads the shared typeface. onStart proceeds
 * only when the orientation already matched. Offline, it shows a Wi-Fi dialog. Online, it may
 * start loading an interstitial ad and then runs InitTask, whose result chooses the next screen.
 * RetryTask polls in 500 ms steps for an ad stored in the companion.
 */
package com.selrarix.oilthai

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.selrarix.oilthai.MyApplication.accessors
import com.selrarix.oilthai.error.ErrorActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import app.remote.GasPriceFetcher

import network.ConnectionDetector

import push.TokenSender

class SlashActivity : Activity() {
    /**
     * True only when the current orientation already matches the lock in onCreate. An instance
     * that had to request a change does no startup work in onStart.
     */
    private var orientationOk: Boolean = false
    /**
     * State kept here outlives any single activity instance. fragment is read elsewhere through
     * getFragmentId. interstitialAd is written by the ad load callbacks and checked by InitTask
     * and RetryTask.
     */
    companion object helper{
        private var fragment:Int =0
        private var interstitialAd: InterstitialAd? = null

        fun setAdInstance(interstitial: InterstitialAd?) {
            interstitialAd = interstitial
        }
        fun getAdInstance(): InterstitialAd? {
            return interstitialAd
        }
        fun getFragmentId(): Int {
            return fragment
        }
    }
    /**
     * Counts RetryTask rounds for this instance. Starting from 0, the check passes once the count
     * reaches 8, so at most nine rounds of about 500 ms each, about 4.5 s in total, are spent
     * waiting for an ad.
     */
    private var retryCount:Int=0

    private lateinit var slash_txt:TextView
    private lateinit var loading_txt:TextView


    /**
     * Loading is asynchronous. The result arrives later in PrimaryAdListener or
     * FallbackAdListener, which store the ad, or null on failure, in the companion.
     */
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()

        try {
            // If adsInterKey is null, the !! throws, as does any synchronous failure of load.
            // Either way, the fixed fallback unit below is loaded instead.
            InterstitialAd.load(
                this,
                MyApplication.accessors.adsInterKey!!,
                adRequest,
                PrimaryAdListener()
            )
        } catch (ex: Exception) {
            InterstitialAd.load(
                this,
                "ca-app-pub-0000000000000000/0000000000",
                adRequest,
                FallbackAdListener()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseCrashlytics.getInstance()
        try{
            // extras!! throws when the intent carries no extras. That exception is swallowed, and
            // fragment keeps its earlier value, which starts at 0. A missing key also gives 0 from
            // getInt.
            fragment = intent.extras!!.getInt("fragment")

        }
        catch (e :Exception){

        }
        val orientation = resources.configuration.orientation
        if (getResources().getBoolean(R.bool.portrait_only)) {
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            } else {
                // set to go
                orientationOk = true
            }
        } else {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            } else {
                // set to go
                orientationOk = true
            }
        }
        setContentView(R.layout.activity_slash)

        accessors.analytics = FirebaseAnalytics.getInstance(this)

        accessors.remoteConfig = FirebaseRemoteConfig.getInstance()
        accessors.remoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)
        // The values are copied into accessors right away, so readers have something before the
        // fetch below completes.
        accessors.adsBannerKey = accessors.remoteConfig?.getString("ads_banner_key")
        accessors.adsInterKey = accessors.remoteConfig?.getString("ads_inter_key")

        accessors.apiPath = accessors.remoteConfig?.getString("api_path")

        accessors.emergencyStatus = accessors.remoteConfig?.getString("emergency_status")
        accessors.domain = accessors.remoteConfig?.getString("emergency_url")
        accessors.errorMessage = accessors.remoteConfig?.getString("emergency_text")

        // A minimum fetch interval of 0 lets every fetch go to the server instead of being
        // answered from the cache.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0)
            .build()

        accessors.remoteConfig?.setConfigSettingsAsync(configSettings)

        val mFirebaseRemoteConfigFetch = accessors.remoteConfig?.fetch()

        // Values are copied again whether or not the fetch succeeded. activate runs only on
        // success, so after a failure the copies come from the values that were already active.
        mFirebaseRemoteConfigFetch!!.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                accessors.remoteConfig?.activate()
            }
            accessors.adsBannerKey = accessors.remoteConfig?.getString("ads_banner_key")
            accessors.adsInterKey = accessors.remoteConfig?.getString("ads_inter_key")
            accessors.apiPath = accessors.remoteConfig?.getString("api_path")

            accessors.emergencyStatus = accessors.remoteConfig?.getString("emergency_status")
            accessors.domain = accessors.remoteConfig?.getString("emergency_url")
            accessors.errorMessage = accessors.remoteConfig?.getString("emergency_text")
        }



        // The typeface is stored in accessors and reused for text elsewhere, including the
        // settings action bar and the offline dialog below.
        accessors.typeface = Typeface.createFromAsset(assets, "font/Anakotmai-Medium.ttf")
        slash_txt = findViewById<View>(R.id.txt_slash) as TextView
        loading_txt = findViewById<View>(R.id.txt_loading) as TextView
        slash_txt.typeface = accessors.typeface
        loading_txt.typeface = accessors.typeface



        val activity = this

        // registerFcmToken runs when the token task completes, once per onCreate.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task -> registerFcmToken(activity, task) }

    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_slash, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        return if (id == R.id.action_settings) {
            true
        } else super.onOptionsItemSelected(item)
    }
    public override fun onStart() {
        super.onStart()

        if(orientationOk) {

            val cd = ConnectionDetector(this)

            // Offline, the user either cancels, which finishes this activity, or opens Wi-Fi
            // settings. That button only dismisses the dialog, so when the user returns, onStart
            // runs again and repeats this check.
            if (!cd.isConnected()) {
                val dialog = Dialog(this@SlashActivity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_wifi)
                val txtdial = dialog.findViewById<View>(R.id.txt_head_dilog) as TextView
                txtdial.typeface = accessors.typeface
                val text = dialog.findViewById<View>(R.id.text) as TextView
                text.typeface = accessors.typeface
                val Cancle_btn = dialog.findViewById<Button>(R.id.cancle_button)
                val share_btn = dialog.findViewById<Button>(R.id.share_button)
                Cancle_btn.typeface = accessors.typeface
                Cancle_btn.setOnClickListener {
                    dialog.dismiss()
                    finish()
                }

                share_btn.typeface = accessors.typeface
                share_btn.setOnClickListener {
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    dialog.dismiss()
                }
                dialog.show()


            } else {
                // These static fields on MainActivity are filled before it starts; lastSelect
                // reads as 0 when it was never saved.
                MainActivity.preferences = getSharedPreferences("MalayLotto", Context.MODE_PRIVATE)
                MainActivity.fragmentMode = MainActivity.preferences!!.getInt("lastSelect", 0)
                val pref_re = getSharedPreferences("apprater", Context.MODE_PRIVATE)
                // An ad is requested only when the stored launch_count is at least 1. A missing
                // count reads as 0, so no ad is loaded, and RetryTask then waits through its full
                // limit unless an ad loaded earlier is still stored.
                if (pref_re.getLong("launch_count", 0) >= 1) {
                    loadInterstitialAd()
                }

                InitTask().execute()
            }
        }
    }

    // Stores the loaded interstitial ad, or clears it when loading fails.
    internal class PrimaryAdListener : InterstitialAdLoadCallback() {

        override fun onAdFailedToLoad(adError: LoadAdError) {
            helper.setAdInstance(null)
        }

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            helper.setAdInstance(interstitialAd)
        }
    }

    /**
     * Handles results the same way as PrimaryAdListener, for the fallback unit that is loaded when
     * the primary load throws.
     */
    internal class FallbackAdListener : InterstitialAdLoadCallback() {

        override fun onAdFailedToLoad(adError: LoadAdError) {
            helper.setAdInstance(null)
        }

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            helper.setAdInstance(interstitialAd)
        }
    }

    private inner class InitTask : AsyncTask<String, Void, String>() {

        override fun onPreExecute() {

        }

        /**
         * Returns "p" when the price fetch succeeds and "np" when it throws. The fetched prices go
         * into MainActivity.configB for the next screen, and the 500 ms sleep runs either way.
         */
        override fun doInBackground(vararg params: String): String {
            var result: String = "p"


            try {

                MainActivity.configB = GasPriceFetcher.fetchGasPrices(2)
            } catch (e: Exception) {
                Log.e("LoadError", "Slash")
                result = "np"

            }

            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted() // reset 'interrupted' flag
            }

            return result
        }

        override fun onPostExecute(result: String) {
            // An emergency status of "1" takes precedence over the fetch result and sends the user
            // to EmergencyActivity.
            if(accessors.emergencyStatus =="1"){
                startActivity(Intent(this@SlashActivity, EmergencyActivity::class.java))
                finish()
                return
            }
            if (result == "p") {
                try {
                    // With an ad already stored, MainActivity opens at once; otherwise RetryTask
                    // starts polling for one.
                    if(helper.getAdInstance() != null) {
                        startActivity(Intent(this@SlashActivity, MainActivity::class.java))
                        finish()
                    }

                    else{
                        RetryTask().execute("")
                    }
                } catch (e: NullPointerException) {
                    startActivity(Intent(this@SlashActivity, MainActivity::class.java))
                    finish()
                }
            } else {
                startActivity(Intent(this@SlashActivity, ErrorActivity::class.java))
                finish()
            }
        }
    }
    // Waits for the interstitial ad to load, retrying a limited number of times.
    private inner class RetryTask : AsyncTask<String, Void, String>() {

        override fun onPreExecute() {

        }

        /**
         * Only waits 500 ms off the main thread; onPostExecute does not use the returned value.
         */
        override fun doInBackground(vararg params: String): String {
            var result: String = "np"



            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted() // reset 'interrupted' flag
            }

            return result
        }

        override fun onPostExecute(result: String) {
            try {
                // Each round either moves on, when an ad has arrived or retryCount exceeds 7, or
                // increments the count and schedules another round.
                if(helper.getAdInstance() != null || retryCount>7) {
                    startActivity(Intent(this@SlashActivity, MainActivity::class.java))
                    finish()
                }

                else{
                    retryCount++
                    RetryTask().execute()
                }
            } catch (e: NullPointerException) {
                startActivity(Intent(this@SlashActivity, MainActivity::class.java))
                finish()
            }
        }
    }

    // Sends the FCM registration token in the background.
    private inner class TokenSendTask : AsyncTask<String, Void, String>() {

        private var token:String=""

        override fun onPreExecute() {

        }

        /**
         * Send failures are dropped without logging, and the task ends after the 500 ms pause in
         * every case.
         */
        override fun doInBackground(vararg params: String): String {
            try {
                val pm = TokenSender(baseContext,token)
                pm.send()
            } catch (e: Exception) {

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

    /**
     * Only a successful token task leads to a send; a failure is logged with its exception and
     * nothing else happens.
     */
    private fun registerFcmToken(activity: SlashActivity, task: Task<String>) {

            if (!task.isSuccessful) {
                Log.w("TOKEN", "Fetching FCM registration token failed", task.exception)
                return

            }
            val token = task.result
            // The token is handed to the task and sent off the main thread.
            val loadTokenTask = TokenSendTask()
            loadTokenTask.setToken(token)
            loadTokenTask.execute()
        }
}
