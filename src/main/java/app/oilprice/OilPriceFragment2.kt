/*
 * Shows the latest fuel prices, one label and value pair per fuel, under a dated header. The
 * prices come from the shared static MainActivity.configE. When it is filled, onCreateView shows
 * it at once. Otherwise LoadPricesTask fetches it in the background under a progress dialog and
 * shows it in onPostExecute. bindViews must run before showPrices, because every view field is
 * lateinit, and onDestroyView cancels any fetch still running. Each onResume logs a screen view
 * and gives the rating prompt a chance to appear.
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

class OilPriceFragment2 : Fragment() {

    private lateinit var headerText: TextView
    private lateinit var dateText: TextView

    /**
     * Each fuel has a label view and a value view; all are assigned only in bindViews, so touching
     * one before it runs throws.
     */
    private lateinit var labelOc: TextView
    private lateinit var labelGas95: TextView
    private lateinit var textGas95: TextView
    private lateinit var labelGasE20: TextView
    private lateinit var textGasE20: TextView
    private lateinit var labelGasE85: TextView
    private lateinit var textGasE85: TextView
    private lateinit var labelGas91: TextView
    private lateinit var textGas91: TextView
    private lateinit var labelBen95: TextView
    private lateinit var textBen95: TextView

    private lateinit var labelDiesel: TextView
    private lateinit var textDiesel: TextView
    private lateinit var labelDieselPlus: TextView
    private lateinit var textDieselPlus: TextView
    private lateinit var labelB20: TextView
    private lateinit var textB20: TextView
    private lateinit var labelB7: TextView
    private lateinit var textB7: TextView

    private lateinit var rootView: View

    override fun onResume() {
        super.onResume()
        // The event is logged only when an analytics instance is available; the rating check runs
        // on every resume either way.
        val bundle = Bundle()
        bundle.putString("screen_name", "CHEVRON_Screen")
        bundle.putString("screen_class", "MainActivity")
        val analytics = MyApplication.accessors.analytics
        if (analytics != null) {
            analytics.logEvent("screen_view", bundle)
        }
        AppRater.shouldShowRateDialog(requireContext())
    }

    /**
     * Needs rootView already inflated; it looks up the header, every label and every value view
     * and gives each the same application-wide typeface.
     */
    fun bindViews() {
        headerText = rootView.findViewById(R.id.txt_header)
        dateText = rootView.findViewById(R.id.date)
        labelOc = rootView.findViewById(R.id.label_oc)

        dateText.typeface = MyApplication.accessors.typeface
        labelOc.typeface = MyApplication.accessors.typeface

        headerText.typeface = MyApplication.accessors.typeface

        labelGas95 = rootView.findViewById(R.id.label_gas95)
        labelGasE20 = rootView.findViewById(R.id.label_gase20)
        labelGasE85 = rootView.findViewById(R.id.label_gase85)
        labelGas91 = rootView.findViewById(R.id.label_gas91)
        labelBen95 = rootView.findViewById(R.id.label_ben95)

        labelDiesel = rootView.findViewById(R.id.label_diesel)
        labelDieselPlus = rootView.findViewById(R.id.label_dieselp)
        labelB20 = rootView.findViewById(R.id.label_b20)
        labelB7 = rootView.findViewById(R.id.label_b7)

        labelGas95.typeface = MyApplication.accessors.typeface
        labelGasE20.typeface = MyApplication.accessors.typeface
        labelGasE85.typeface = MyApplication.accessors.typeface
        labelGas91.typeface = MyApplication.accessors.typeface
        labelBen95.typeface = MyApplication.accessors.typeface

        labelDiesel.typeface = MyApplication.accessors.typeface
        labelDieselPlus.typeface = MyApplication.accessors.typeface
        labelB20.typeface = MyApplication.accessors.typeface
        labelB7.typeface = MyApplication.accessors.typeface

        textGas95 = rootView.findViewById(R.id.txt_gas95)
        textGasE20 = rootView.findViewById(R.id.txt_gase20)
        textGasE85 = rootView.findViewById(R.id.txt_gase85)
        textGas91 = rootView.findViewById(R.id.txt_gas91)
        textBen95 = rootView.findViewById(R.id.txt_ben95)

        textDiesel = rootView.findViewById(R.id.txt_diesel)
        textDieselPlus = rootView.findViewById(R.id.txt_dieselp)
        textB20 = rootView.findViewById(R.id.txt_b20)
        textB7 = rootView.findViewById(R.id.txt_b7)

        textGas95.typeface = MyApplication.accessors.typeface
        textGasE20.typeface = MyApplication.accessors.typeface
        textGasE85.typeface = MyApplication.accessors.typeface
        textGas91.typeface = MyApplication.accessors.typeface
        textBen95.typeface = MyApplication.accessors.typeface

        textDiesel.typeface = MyApplication.accessors.typeface
        textDieselPlus.typeface = MyApplication.accessors.typeface
        textB20.typeface = MyApplication.accessors.typeface
        textB7.typeface = MyApplication.accessors.typeface
    }

    fun showPrices() {

        // Requires configE to be set; when it is null the !! throws, and both callers catch that.
        val o = MainActivity.configE!!
        headerText.text = "ล่าสุด ${o.date}"
        // An empty string leaves the value view with the text the layout already holds, so a price
        // missing from the fetch never blanks its field; the same check repeats for each fuel
        // below.
        if (o.gas95 != "") {
            textGas95.text = (o.gas95)
        }
        if (o.gasE20 != "") {
            textGasE20.text = (o.gasE20)
        }
        if (o.gasE85 != "") {
            textGasE85.text = (o.gasE85)
        }
        if (o.gas91 != "") {
            textGas91.text = (o.gas91)
        }
        if (o.ben95 != "") {
            textBen95.text = (o.ben95)
        }
        // read but not shown on this screen
        o.ngv
        if (o.diesel != "") {
            textDiesel.text = (o.diesel)
        }
        if (o.dieselP != "") {
            textDieselPlus.text = (o.dieselP)
        }
        if (o.dieselB7 != "") {
            textB7.text = (o.dieselB7)
        }
        if (o.dieselB20 != "") {
            textB20.text = (o.dieselB20)
        }
    }

    // Fragment lifecycle method to create the view
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the fragment layout
        rootView = inflater.inflate(R.layout.fragment_oil_without_ngv, container, false)

        // Initialize and bind views from the layout to variables
        bindViews()

        // An exception from showPrices is swallowed here, leaving the views with their layout
        // defaults.
        try {
            // Check if gas prices are already loaded; otherwise, fetch them
            if (MainActivity.configE == null) {
                LoadPricesTask().execute("")
            } else {
                showPrices()
            }
        } catch (e: Exception) {
        }

        // Return the inflated view
        return rootView
    }


    /**
     * Assigned in onPreExecute so onDestroyView can reach the task started by this fragment
     * instance.
     */
    private var loadTask: LoadPricesTask? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes (rotation, another screen) is cancelled and its
        // dialog closed, so the dialog does not outlive its activity; the next view loads again.
        loadTask?.cancel(true)
        loadTask?.progressDialog?.dismiss()
    }

    inner class LoadPricesTask() : AsyncTask<String, Void, String>() {
        var progressDialog: ProgressDialog? = null

        override fun doInBackground(vararg urls: String?): String {
            // The returned string is "p" on success and "np" on failure, but onPostExecute does
            // not branch on it.
            var result = "np"
            try {
                // Success fills the shared cache, so later views skip the fetch; on failure
                // configE stays null and the next view tries again.
                MainActivity.configE = GasPriceFetcher.fetchGasPrices(5)
                result = "p"
            } catch (e: Exception) {

            }
            try {
                // Adds a half-second pause after the fetch before the dialog closes; an interrupt
                // from cancel(true) is swallowed so a result is still returned.
                Thread.sleep(500)
            } catch (ex: InterruptedException) {
                Thread.interrupted()
            }

            return result
        }

        override fun onPostExecute(result: String) {
            try {
                // After a failed fetch configE is still null, so showPrices throws; catching it
                // keeps the dialog dismissal below reachable.
                showPrices()

            } catch (e: Exception) {

            }
            // onPreExecute always sets progressDialog before this runs, so the !! holds; isShowing
            // skips a dialog already closed.
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }

        override fun onPreExecute() {

            // Built from the current activity and so tied to its window; onDestroyView dismisses
            // it if the view goes first.
            progressDialog = ProgressDialog(activity)
            progressDialog!!.setMessage(resources.getString(R.string.load))
            progressDialog!!.show()
            loadTask = this
        }

    }
}
