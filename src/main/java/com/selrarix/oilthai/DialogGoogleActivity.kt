package com.selrarix.oilthai

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.TextView
import com.google.android.gms.plus.PlusOneButton
import tracking.EventTracker

class DialogGoogleActivity : Activity() {

    private var plusOneButton: PlusOneButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView; requesting one after content is
        // set makes Android throw, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.dialog_google)
        val textViewHead = findViewById<TextView>(R.id.txt_head_dilog)
        val textViewBody = findViewById<TextView>(R.id.text)
        textViewHead.typeface = MyApplication.typeface
        textViewBody.typeface = MyApplication.typeface
        EventTracker.logEvent("dialog_googleplue_show", "")
        // Find the Google+ button.
        try {
            // If the layout has no plus_one_button, the lookup gives null, the !! below throws
            // NullPointerException, and the catch lets the dialog open without the button.
            plusOneButton = findViewById<PlusOneButton>(R.id.plus_one_button)
            // Set a click listener
            plusOneButton!!.setOnClickListener { onRateClick(it) }
        } catch (npe: NullPointerException) {
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        return if (id == R.id.action_settings) {
            true
        } else super.onOptionsItemSelected(item)

    }

    override fun onResume() {
        super.onResume()
        // Refresh the state of the +1 button each time the activity receives focus.
        try {
            // When onCreate left plusOneButton null, the !! throws here and is caught, so resuming
            // never fails on a missing button.
            plusOneButton!!.initialize("https://play.google.com/store/apps/details?id=com.selrarix.oilthai", 0)
        } catch (npe: NullPointerException) {
        }

    }

    override fun onStop() {
        super.onStop()

        // This runs on every stop, whether or not the button was clicked, so any dismissal sets
        // dontshowagain in the googleplus preferences.
        val sharedPreferences = getSharedPreferences("googleplus", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        if (editor != null) {
            editor.putBoolean("dontshowagain", true)
            // commit writes synchronously on the main thread before onStop returns.
            editor.commit()
        }

    }

    companion object {

        private fun onRateClick(v: View) {
            EventTracker.logEvent("dialog_googleplue_click_rate", "")
        }
    }
}
