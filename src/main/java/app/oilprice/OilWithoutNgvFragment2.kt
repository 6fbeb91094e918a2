/*
 * Shows a screen of fuel prices: it inflates a layout, binds a header, a date view, a label and
 * nine label/value pairs, gives every one of them the app typeface, and fills the values from the
 * shared MainActivity.configF. When that shared config is still null, onCreateView starts
 * LoadPricesTask, which shows a progress dialog, fetches prices on a background thread into
 * MainActivity.configF, then calls showPrices on the main thread. bindViews must run before
 * showPrices because the views are lateinit fields. onDestroyView cancels a running load and
 * closes its dialog, and onResume logs a screen view and calls the rating check.
 */
package app.oilprice

import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.remote.GasPriceFetcher
import com.selrarix.oilthai.MainActivity
import com.selrarix.oilthai.MyApplication
import com.selrarix.oilthai.R
import com.google.firebase.analytics.FirebaseAnalytics
import rating.AppRater

class OilWithoutNgvFragment2 : Fragment() {

    /**
     * Inflated in onCreateView before bindViews, which looks up every view below inside it.
     */
    private lateinit var rootView: View
    /**
     * These views are assigned only in bindViews; reading one before bindViews has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var headerText: TextView
    private lateinit var dateText: TextView
    private lateinit var ocLabel: TextView
    private lateinit var gas95Label: TextView
    private lateinit var gas95Value: TextView
    private lateinit var e20Label: TextView
    private lateinit var e20Value: TextView
    private lateinit var e85Label: TextView
    private lateinit var e85Value: TextView
    private lateinit var gas91Label: TextView
    private lateinit var gas91Value: TextView
    private lateinit var ben95Label: TextView
    private lateinit var ben95Value: TextView
    private lateinit var dieselLabel: TextView
    private lateinit var dieselValue: TextView
    private lateinit var dieselPremiumLabel: TextView
    private lateinit var dieselPremiumValue: TextView
    private lateinit var b20Label: TextView
    private lateinit var b20Value: TextView
    private lateinit var b7Label: TextView
    private lateinit var b7Value: TextView

    override fun onResume() {
        super.onResume()

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "IRPC_Screen")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, MainActivity::class.java.simpleName)
        // The safe call skips logging when MyApplication.analytics is null; the event carries a
        // fixed screen name and MainActivity's simple class name as the screen class.
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        AppRater.shouldShowRateDialog(requireContext())
    }

    /**
     * Looks up each view inside rootView and applies MyApplication.typeface, so rootView must
     * already be inflated; onCreateView calls this right after inflation.
     */
    fun bindViews() {
        var typeface = MyApplication.typeface

        headerText = rootView.findViewById(R.id.txt_header) as TextView
        dateText = rootView.findViewById(R.id.date) as TextView
        ocLabel = rootView.findViewById(R.id.label_oc) as TextView
        dateText.setTypeface(typeface)
        ocLabel.setTypeface(typeface)
        headerText.setTypeface(typeface)


        gas95Label = rootView.findViewById(R.id.label_gas95) as TextView
        e20Label = rootView.findViewById(R.id.label_gase20) as TextView
        e85Label = rootView.findViewById(R.id.label_gase85) as TextView
        gas91Label = rootView.findViewById(R.id.label_gas91) as TextView
        ben95Label = rootView.findViewById(R.id.label_ben95) as TextView
        dieselLabel = rootView.findViewById(R.id.label_diesel) as TextView
        dieselPremiumLabel = rootView.findViewById(R.id.label_dieselp) as TextView
        b20Label = rootView.findViewById(R.id.label_b20) as TextView
        b7Label = rootView.findViewById(R.id.label_b7) as TextView
        gas95Label.setTypeface(typeface)
        e20Label.setTypeface(typeface)
        e85Label.setTypeface(typeface)
        gas91Label.setTypeface(typeface)
        ben95Label.setTypeface(typeface)
        dieselLabel.setTypeface(typeface)
        dieselPremiumLabel.setTypeface(typeface)
        b20Label.setTypeface(typeface)
        b7Label.setTypeface(typeface)

        gas95Value = rootView.findViewById(R.id.txt_gas95) as TextView
        e20Value = rootView.findViewById(R.id.txt_gase20) as TextView
        e85Value = rootView.findViewById(R.id.txt_gase85) as TextView
        gas91Value = rootView.findViewById(R.id.txt_gas91) as TextView
        ben95Value = rootView.findViewById(R.id.txt_ben95) as TextView
        dieselValue = rootView.findViewById(R.id.txt_diesel) as TextView
        dieselPremiumValue = rootView.findViewById(R.id.txt_dieselp) as TextView
        b20Value = rootView.findViewById(R.id.txt_b20) as TextView
        b7Value = rootView.findViewById(R.id.txt_b7) as TextView
        gas95Value.setTypeface(typeface)
        e20Value.setTypeface(typeface)
        e85Value.setTypeface(typeface)
        gas91Value.setTypeface(typeface)
        ben95Value.setTypeface(typeface)
        dieselValue.setTypeface(typeface)
        dieselPremiumValue.setTypeface(typeface)
        b20Value.setTypeface(typeface)
        b7Value.setTypeface(typeface)
    }

    /**
     * Fills the header with a fixed Thai prefix plus the config date, then copies each price into
     * its value view; every configF!! throws NullPointerException while the shared config is null,
     * which both callers catch.
     */
    fun showPrices() {
        headerText.setText("ล่าสุด " + MainActivity.configF!!.date)

        // Empty prices keep the text already shown
        if (MainActivity.configF!!.gas95 != "")
            gas95Value.setText(MainActivity.configF!!.gas95)
        if (MainActivity.configF!!.gasE20 != "")
            e20Value.setText(MainActivity.configF!!.gasE20)
        if (MainActivity.configF!!.gasE85 != "")
            e85Value.setText(MainActivity.configF!!.gasE85)
        if (MainActivity.configF!!.gas91 != "")
            gas91Value.setText(MainActivity.configF!!.gas91)
        if (MainActivity.configF!!.ben95 != "")
            ben95Value.setText(MainActivity.configF!!.ben95)
        MainActivity.configF!!.ngv
        if (MainActivity.configF!!.diesel!= "")
            dieselValue.setText(MainActivity.configF!!.diesel)
        if (MainActivity.configF!!.dieselP != "")
            dieselPremiumValue.setText(MainActivity.configF!!.dieselP)
        if (MainActivity.configF!!.dieselB7 != "")
            b7Value.setText(MainActivity.configF!!.dieselB7)
        if (MainActivity.configF!!.dieselB20 != "")
            b20Value.setText(MainActivity.configF!!.dieselB20)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                             savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_oil_without_ngv, container, false)
        bindViews()

        // Any exception from starting the task or from showPrices is caught here, so the inflated
        // view is still returned.
        try {
            // A config already loaded is reused without a new fetch; only a null config starts the
            // background load.
            if (MainActivity.configF == null) {
                val task = LoadPricesTask()
                // AsyncTask runs onPreExecute synchronously inside execute on this main thread, so
                // the dialog is shown and loadTask is set before the view is returned.
                task.execute("")
            } else {
                showPrices()
            }
        } catch (e: Exception) {

        }
        return rootView
    }

    /**
     * Set in LoadPricesTask.onPreExecute only after the task's dialog exists, so onDestroyView
     * never reaches an uninitialized progressDialog through it.
     */
    private var loadTask: LoadPricesTask? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes (rotation, another screen) is cancelled and its
        // dialog closed, so the dialog does not outlive its activity; the next view loads again.
        loadTask?.cancel(true)
        loadTask?.progressDialog?.dismiss()
    }

    // Loads the prices in the background while a progress dialog is shown
    inner class LoadPricesTask : AsyncTask<String, Void, String>() {
        /**
         * Assigned in onPreExecute before the task registers itself in loadTask.
         */
        lateinit var progressDialog: ProgressDialog

        override fun onPreExecute() {
            // Built from the enclosing fragment's host activity, reachable because the class is
            // inner.
            progressDialog = ProgressDialog(activity)
            progressDialog.setMessage(resources!!.getString(R.string.load))
            progressDialog.show()
            loadTask = this
        }

        override fun doInBackground(vararg urls: String): String {
            var finalXML = "np"
            try {
                // The shared config is replaced only when the fetch returns; if it throws, configF
                // keeps its old value and the result stays "np".
                MainActivity.configF = GasPriceFetcher.fetchGasPrices(6)
                finalXML = "p"
            } catch (e: Exception) {
                finalXML = "np"
            }

            // Adds a 500 ms pause after the fetch before onPostExecute runs; cancel(true) from
            // onDestroyView interrupts this thread, so the task skips the rest of the pause and
            // returns.
            try {
                Thread.sleep(500)
            } catch (ie: InterruptedException) {
                Thread.interrupted()
            }


            return finalXML
        }

        /**
         * AsyncTask runs this on the main thread and skips it once cancel has been called, so a
         * view destroyed before the load ends is not filled.
         */
        override fun onPostExecute(result: String) {

            try {
                // After a failed first fetch configF is still null, so showPrices throws; the
                // catch lets the dialog below still be dismissed.
                showPrices()
            } catch (e: Exception) {
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss()
            }

        }
    }

}
