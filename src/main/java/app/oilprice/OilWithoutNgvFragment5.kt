/*
 * Shows a screen of fuel prices read from the shared MainActivity.configC. onCreateView inflates
 * the layout, binds every label and value view and gives them the app's shared typeface, then
 * either fills the values at once or, when configC is still null, starts PriceLoadTask. The task
 * fetches prices off the main thread, stores them in configC for every other reader, and fills the
 * views in onPostExecute while a progress dialog is shown. loadTask is kept so onDestroyView can
 * stop a load and close its dialog.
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
import rating.AppRater

class OilWithoutNgvFragment5 : Fragment() {
    /**
     * Set only in onCreateView; bindViews and showPrices dereference it and the view fields with
     * !!, so they must not run before inflation.
     */
    private var rootView: View? = null
    private var headerText: TextView? = null
    private var dateText: TextView? = null
    private var ocLabel: TextView? = null
    private var gas95Label: TextView? = null
    private var gas95Value: TextView? = null
    private var gasE20Label: TextView? = null
    private var gasE20Value: TextView? = null
    private var gasE85Label: TextView? = null
    private var gasE85Value: TextView? = null
    private var gas91Label: TextView? = null
    private var gas91Value: TextView? = null
    private var ben95Label: TextView? = null
    private var ben95Value: TextView? = null
    private var dieselLabel: TextView? = null
    private var dieselValue: TextView? = null
    private var dieselPlusLabel: TextView? = null
    private var dieselPlusValue: TextView? = null
    private var b20Label: TextView? = null
    private var b20Value: TextView? = null
    private var b7Label: TextView? = null
    private var b7Value: TextView? = null

    /**
     * Logs a screen_view analytics event on each resume, skipped when MyApplication.analytics is
     * null, then lets AppRater decide whether to prompt for a rating.
     */
    override fun onResume() {
        super.onResume()
        val params = Bundle()
        params.putString("screen_name", "SHELL_Screen")
        params.putString("screen_class", "MainActivity")
        val mFirebaseAnalytics = MyApplication.analytics
        mFirebaseAnalytics?.logEvent("screen_view", params)
        // context!! assumes the fragment is attached, which holds during onResume.
        AppRater.shouldShowRateDialog(this.context!!)
    }

    /**
     * Looks up all header, label and value TextViews in rootView and applies
     * MyApplication.accessors.typeface to each, so fonts match before any price text is set.
     */
    fun bindViews() {
        headerText = rootView!!.findViewById<View>(R.id.txt_header) as TextView
        dateText = rootView!!.findViewById<View>(R.id.date) as TextView
        ocLabel = rootView!!.findViewById<View>(R.id.label_oc) as TextView
        val acc = MyApplication.accessors
        dateText!!.typeface = acc.typeface
        ocLabel!!.typeface = acc.typeface
        headerText!!.typeface = acc.typeface

        gas95Label = rootView!!.findViewById<View>(R.id.label_gas95) as TextView
        gasE20Label = rootView!!.findViewById<View>(R.id.label_gase20) as TextView
        gasE85Label = rootView!!.findViewById<View>(R.id.label_gase85) as TextView
        gas91Label = rootView!!.findViewById<View>(R.id.label_gas91) as TextView
        ben95Label = rootView!!.findViewById<View>(R.id.label_ben95) as TextView
        dieselLabel = rootView!!.findViewById<View>(R.id.label_diesel) as TextView
        dieselPlusLabel = rootView!!.findViewById<View>(R.id.label_dieselp) as TextView
        b20Label = rootView!!.findViewById<View>(R.id.label_b20) as TextView
        b7Label = rootView!!.findViewById<View>(R.id.label_b7) as TextView
        gas95Label!!.typeface = acc.typeface
        gasE20Label!!.typeface = acc.typeface
        gasE85Label!!.typeface = acc.typeface
        gas91Label!!.typeface = acc.typeface
        ben95Label!!.typeface = acc.typeface
        dieselLabel!!.typeface = acc.typeface
        dieselPlusLabel!!.typeface = acc.typeface
        b20Label!!.typeface = acc.typeface
        b7Label!!.typeface = acc.typeface

        gas95Value = rootView!!.findViewById<View>(R.id.txt_gas95) as TextView
        gasE20Value = rootView!!.findViewById<View>(R.id.txt_gase20) as TextView
        gasE85Value = rootView!!.findViewById<View>(R.id.txt_gase85) as TextView
        gas91Value = rootView!!.findViewById<View>(R.id.txt_gas91) as TextView
        ben95Value = rootView!!.findViewById<View>(R.id.txt_ben95) as TextView
        dieselValue = rootView!!.findViewById<View>(R.id.txt_diesel) as TextView
        dieselPlusValue = rootView!!.findViewById<View>(R.id.txt_dieselp) as TextView
        b20Value = rootView!!.findViewById<View>(R.id.txt_b20) as TextView
        b7Value = rootView!!.findViewById<View>(R.id.txt_b7) as TextView
        gas95Value!!.typeface = acc.typeface
        gasE20Value!!.typeface = acc.typeface
        gasE85Value!!.typeface = acc.typeface
        gas91Value!!.typeface = acc.typeface
        ben95Value!!.typeface = acc.typeface
        dieselValue!!.typeface = acc.typeface
        dieselPlusValue!!.typeface = acc.typeface
        b20Value!!.typeface = acc.typeface
        b7Value!!.typeface = acc.typeface
    }

    /**
     * Copies each price from configC into its value view, with the header showing configC's date.
     */
    fun showPrices() {
        // Throws if configC is null, so callers either check it first or run after a fetch, and
        // wrap the call in try.
        headerText!!.text = "ล่าสุด " + MainActivity.configC!!.getDate()
        // An empty price leaves the view's layout text in place instead of blanking it; the same
        // rule holds for each fuel below.
        if (MainActivity.configC!!.getGas95() != "") {
            gas95Value!!.text = MainActivity.configC!!.getGas95()
        }
        if (MainActivity.configC!!.getGasE20() != "") {
            gasE20Value!!.text = MainActivity.configC!!.getGasE20()
        }
        if (MainActivity.configC!!.getGasE85() != "") {
            gasE85Value!!.text = MainActivity.configC!!.getGasE85()
        }
        if (MainActivity.configC!!.getGas91() != "") {
            gas91Value!!.text = MainActivity.configC!!.getGas91()
        }
        if (MainActivity.configC!!.getBen95() != "") {
            ben95Value!!.text = MainActivity.configC!!.getBen95()
        }
        MainActivity.configC!!.getNgv()
        if (MainActivity.configC!!.getDiesel() != "") {
            dieselValue!!.text = MainActivity.configC!!.getDiesel()
        }
        if (MainActivity.configC!!.getDieselP() != "") {
            dieselPlusValue!!.text = MainActivity.configC!!.getDieselP()
        }
        if (MainActivity.configC!!.getDieselB7() != "") {
            b7Value!!.text = MainActivity.configC!!.getDieselB7()
        }
        if (MainActivity.configC!!.getDieselB20() != "") {
            b20Value!!.text = MainActivity.configC!!.getDieselB20()
        }
    }

    /**
     * bindViews must run right after inflation because showPrices, called here or later by the
     * task, writes into the bound fields.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_oil_without_ngv, container, false)
        bindViews()
        try {
            // A non-null configC from an earlier fetch is reused, so only the first screen to be
            // created while it is null hits the network.
            if (MainActivity.configC == null) {
                PriceLoadTask().execute("")
            } else {
                showPrices()
            }
        } catch (e: Exception) {
        }

        return rootView
    }

    /**
     * Assigned in PriceLoadTask.onPreExecute, not where the task is created.
     */
    private var loadTask: PriceLoadTask? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes (rotation, another screen) is cancelled and its
        // dialog closed, so the dialog does not outlive its activity; the next view loads again.
        loadTask?.cancel(true)
        loadTask?.progressDialog?.dismiss()
    }

    /**
     * Inner class so it can reach the fragment's views, activity and resources; onPreExecute and
     * onPostExecute run on the main thread, doInBackground on a worker thread.
     */
    inner class PriceLoadTask : AsyncTask<String, Void, String>() {
        var progressDialog: ProgressDialog? = null

        /**
         * The returned string is "p" only when the fetch returned without throwing; otherwise it
         * stays "np". onPostExecute does not read it.
         */
        override fun doInBackground(vararg urls: String): String {
            var text = "np"
            try {
                // A thrown fetch leaves configC unchanged, so showPrices in onPostExecute will
                // throw on a null configC and that exception is caught there.
                MainActivity.configC = GasPriceFetcher.fetchGasPrices(3)
                text = "p"
            } catch (e: Exception) {
            }
            try {
                // Holds the dialog on screen for at least 500 ms more, even when the fetch was
                // fast.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                // cancel(true) from onDestroyView interrupts this sleep; Thread.interrupted()
                // clears the flag and the task still returns.
                Thread.interrupted()
            }
            return text
        }

        /**
         * Not called for a cancelled task, so after onDestroyView the stale views are never
         * written.
         */
        override fun onPostExecute(result: String) {
            try {
                showPrices()
            } catch (e: Exception) {
            }
            // progressDialog is always set, because onPreExecute runs before this method.
            if (progressDialog!!.isShowing()) {
                progressDialog!!.dismiss()
            }
        }

        override fun onPreExecute() {
            progressDialog = ProgressDialog(this@OilWithoutNgvFragment5.activity)
            progressDialog!!.setMessage(this@OilWithoutNgvFragment5.getResources().getString(R.string.load))
            progressDialog!!.show()
            // Records the running task so onDestroyView can cancel it and dismiss its dialog.
            loadTask = this
        }
    }
}
