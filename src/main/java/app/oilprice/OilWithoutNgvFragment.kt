/*
 * Shows nine fuel price values plus a header date in a fragment, reading them from the class-level
 * MainActivity.configD object. onCreateView inflates the layout and binds every label and value
 * view. It then shows configD directly, or starts LoadPricesTask if configD is null. The task
 * shows a progress dialog, fetches prices on a background thread into configD, then calls
 * showPrices and dismisses the dialog. MainTabsFragment also starts this task to refresh the tab,
 * and onDestroyView cancels a running task through loadTask.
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

/**
 * ESSO tab — shows the latest fuel prices.
 */
class OilWithoutNgvFragment : Fragment() {

    // Labels
    private var labelBen95: TextView? = null
    private var labelDiesel: TextView? = null
    private var labelDieselPlus: TextView? = null
    private var labelB20: TextView? = null
    private var labelB7: TextView? = null

    // Prices
    private var valueBen95: TextView? = null
    private var valueDiesel: TextView? = null
    private var valueDieselPlus: TextView? = null
    private var valueB20: TextView? = null
    private var valueB7: TextView? = null

    /**
     * Set in onCreateView before bindViews, which reads it through !!, so inflation must come
     * first.
     */
    private var rootView: View? = null
    private var headerText: TextView? = null
    private var dateText: TextView? = null
    private var labelOc: TextView? = null
    private var labelGas95: TextView? = null
    private var labelGase20: TextView? = null
    private var labelGase85: TextView? = null
    private var labelGas91: TextView? = null

    // Prices
    private var valueGas95: TextView? = null
    private var valueGase20: TextView? = null
    private var valueGase85: TextView? = null
    private var valueGas91: TextView? = null

    /**
     * Runs on every resume, so each return to this tab logs another screen-view event.
     */
    override fun onResume() {
        super.onResume()
        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, "ESSO_Screen")
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity")
        }
        // When analytics returns null the event is dropped and nothing is logged.
        MyApplication.analytics?.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW, params
        )
        AppRater.shouldShowRateDialog(requireContext())
    }

    /**
     * Looks up every header, label and value view in rootView and applies the app typeface. The !!
     * calls throw if any id is missing from the layout.
     */
    private fun bindViews() {
        val v = rootView!!
        headerText  = v.findViewById(R.id.txt_header)
        dateText    = v.findViewById(R.id.date)
        labelOc     = v.findViewById(R.id.label_oc)

        dateText!!.typeface  = MyApplication.typeface
        labelOc!!.typeface   = MyApplication.typeface
        headerText!!.typeface = MyApplication.typeface

        // Labels
        labelGas95    = v.findViewById(R.id.label_gas95)
        labelGase20   = v.findViewById(R.id.label_gase20)
        labelGase85   = v.findViewById(R.id.label_gase85)
        labelGas91    = v.findViewById(R.id.label_gas91)
        labelBen95    = v.findViewById(R.id.label_ben95)
        labelDiesel   = v.findViewById(R.id.label_diesel)
        labelDieselPlus = v.findViewById(R.id.label_dieselp)
        labelB20      = v.findViewById(R.id.label_b20)
        labelB7       = v.findViewById(R.id.label_b7)

        arrayOf(labelGas95, labelGase20, labelGase85, labelGas91,
            labelBen95, labelDiesel, labelDieselPlus, labelB20, labelB7)
            .forEach { it!!.typeface = MyApplication.typeface }

        // Prices
        valueGas95   = v.findViewById(R.id.txt_gas95)
        valueGase20  = v.findViewById(R.id.txt_gase20)
        valueGase85  = v.findViewById(R.id.txt_gase85)
        valueGas91   = v.findViewById(R.id.txt_gas91)
        valueBen95   = v.findViewById(R.id.txt_ben95)
        valueDiesel  = v.findViewById(R.id.txt_diesel)
        valueDieselPlus = v.findViewById(R.id.txt_dieselp)
        valueB20     = v.findViewById(R.id.txt_b20)
        valueB7      = v.findViewById(R.id.txt_b7)

        arrayOf(valueGas95, valueGase20, valueGase85, valueGas91,
            valueBen95, valueDiesel, valueDieselPlus, valueB20, valueB7)
            .forEach { it!!.typeface = MyApplication.typeface }
    }

    private fun showPrices() {
        // configD must be non-null here or the !! throws; onCreateView only calls this when
        // configD is set, and onPostExecute swallows the exception.
        headerText!!.text = "ล่าสุด " + MainActivity.configD!!.date

        // A field equal to "" leaves that view's text as it was, whether the layout default or an
        // earlier load, rather than blanking it.
        if (MainActivity.configD!!.gas95 != "")
            valueGas95!!.text = MainActivity.configD!!.gas95
        if (MainActivity.configD!!.gasE20 != "")
            valueGase20!!.text = MainActivity.configD!!.gasE20
        if (MainActivity.configD!!.gasE85 != "")
            valueGase85!!.text = MainActivity.configD!!.gasE85
        if (MainActivity.configD!!.gas91 != "")
            valueGas91!!.text = MainActivity.configD!!.gas91
        if (MainActivity.configD!!.ben95 != "")
            valueBen95!!.text = MainActivity.configD!!.ben95
        // read but not shown on this screen
        MainActivity.configD!!.ngv
        if (MainActivity.configD!!.diesel != "")
            valueDiesel!!.text = MainActivity.configD!!.diesel
        if (MainActivity.configD!!.dieselP != "")
            valueDieselPlus!!.text = MainActivity.configD!!.dieselP
        if (MainActivity.configD!!.dieselB7 != "")
            valueB7!!.text = MainActivity.configD!!.dieselB7
        if (MainActivity.configD!!.dieselB20 != "")
            valueB20!!.text = MainActivity.configD!!.dieselB20
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_oil_without_ngv, container, false)
        bindViews()
        // When configD is already filled, for example by an earlier load, no fetch is made. Errors
        // from either branch are swallowed, so the view is still returned.
        try {
            if (MainActivity.configD == null)
                LoadPricesTask().execute("")
            else
                showPrices()
        } catch (_: Exception) {}
        return rootView!!
    }

    /**
     * Holds the last task whose onPreExecute ran, so onDestroyView can cancel it.
     */
    private var loadTask: LoadPricesTask? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes (rotation, another screen) is cancelled and its
        // dialog closed, so the dialog does not outlive its activity; the next view loads again.
        loadTask?.cancel(true)
        loadTask?.progressDialog?.dismiss()
    }

    inner class LoadPricesTask : AsyncTask<String, Void, String>() {
        /**
         * Created in onPreExecute and closed by onPostExecute or onDestroyView.
         */
        var progressDialog: ProgressDialog? = null

        /**
         * The urls argument is ignored because the fetch writes straight into configD. result
         * becomes "p" only when fetchGasPrices returns without throwing, otherwise "np";
         * onPostExecute does not branch on it.
         */
        override fun doInBackground(vararg urls: String): String {
            var result = "np"
            try {
                MainActivity.configD = GasPriceFetcher.fetchGasPrices(4)
                result = "p"
            } catch (_: Exception) {}
            // A fixed 500 ms pause follows every fetch, whether it succeeded or failed. If
            // cancel(true) interrupts the thread, the sleep ends early and Thread.interrupted()
            // clears the flag.
            try { Thread.sleep(500) } catch (_: InterruptedException) { Thread.interrupted() }
            return result
        }

        /**
         * After a failed fetch, showPrices shows the earlier configD or throws on null, and the
         * exception is swallowed. The dialog is dismissed either way. After cancel this method is
         * not called, so onDestroyView closes the dialog instead.
         */
        override fun onPostExecute(result: String) {
            try { showPrices() } catch (_: Exception) {}
            if (progressDialog!!.isShowing) progressDialog!!.dismiss()
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog appears before fetching
         * starts, and the task is recorded in loadTask for cancellation.
         */
        override fun onPreExecute() {
            progressDialog = ProgressDialog(activity)
            progressDialog!!.setMessage(resources.getString(R.string.load))
            progressDialog!!.show()
            loadTask = this
        }
    }
}
