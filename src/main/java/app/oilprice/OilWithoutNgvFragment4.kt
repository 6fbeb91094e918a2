/*
 * Displays nine fuel prices on one screen. onCreateView inflates the layout and calls bindViews,
 * which looks up every label and price view and gives each the application's typeface. Then, if
 * MainActivity.configI is already set, showPrices fills the price views from it; otherwise a
 * LoadPricesTask fetches the prices on a background thread, stores them in configI and calls
 * showPrices when it finishes. onDestroyView cancels a running task through loadTask.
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
 * Shows fuel prices from MainActivity.configI, loading them in the background first when none are
 * held yet.
 */
class OilWithoutNgvFragment4 : Fragment() {
    private lateinit var rootView: View

    /**
     * Nullable, unlike the other views, so showPrices checks it before writing the header.
     */
    private var headerText: TextView? = null
    private lateinit var labelOc: TextView
    private lateinit var dateText: TextView
    private lateinit var labelGas95: TextView
    private lateinit var priceGas95: TextView
    private lateinit var labelGasE20: TextView
    private lateinit var priceGasE20: TextView
    private lateinit var labelGasE85: TextView
    private lateinit var priceGasE85: TextView
    private lateinit var labelGas91: TextView
    private lateinit var priceGas91: TextView
    private lateinit var labelBen95: TextView
    private lateinit var priceBen95: TextView
    private lateinit var labelDiesel: TextView
    private lateinit var priceDiesel: TextView
    private lateinit var labelDieselPremium: TextView
    private lateinit var priceDieselPremium: TextView
    private lateinit var labelB20: TextView
    private lateinit var priceB20: TextView
    private lateinit var labelB7: TextView
    private lateinit var priceB7: TextView

    /**
     * Logs a screen-view event on every resume, not only on creation; if MyApplication.analytics
     * is null, no event is sent.
     */
    override fun onResume() {
        super.onResume()

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "PURE_Screen")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity")
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        //show rating dialog
        AppRater.shouldShowRateDialog(context!!)
    }

    /**
     * rootView must already be inflated, and this must run before showPrices, because every price
     * field it reads is lateinit and would throw UninitializedPropertyAccessException if left
     * unset.
     */
    fun bindViews() {

        // The cast fails with an exception if the id is missing from the layout, since
        // findViewById then returns null.
        headerText = rootView.findViewById<View>(R.id.txt_header) as TextView
        dateText = rootView.findViewById<View>(R.id.date) as TextView
        labelOc = rootView.findViewById<View>(R.id.label_oc) as TextView

        val myApplication = MyApplication.accessors
        dateText.typeface = myApplication.typeface
        labelOc.typeface = myApplication.typeface
        headerText!!.typeface = myApplication.typeface

        labelGas95 = rootView.findViewById(R.id.label_gas95)
        labelGasE20= rootView.findViewById(R.id.label_gase20)
        labelGasE85 = rootView.findViewById(R.id.label_gase85)
        labelGas91 = rootView.findViewById(R.id.label_gas91)
        labelBen95 = rootView.findViewById(R.id.label_ben95)
        labelDiesel = rootView.findViewById(R.id.label_diesel)
        labelDieselPremium = rootView.findViewById(R.id.label_dieselp)
        labelB20 = rootView.findViewById(R.id.label_b20)
        labelB7 = rootView.findViewById(R.id.label_b7)

        labelGas95.typeface = myApplication.typeface
        labelGasE20.typeface = myApplication.typeface
        labelGasE85.typeface = myApplication.typeface
        labelGas91.typeface = myApplication.typeface
        labelBen95.typeface = myApplication.typeface
        labelDiesel.typeface = myApplication.typeface
        labelDieselPremium.typeface = myApplication.typeface
        labelB20.typeface = myApplication.typeface
        labelB7.typeface = myApplication.typeface

        priceGas95 = rootView.findViewById(R.id.txt_gas95)
        priceGasE20= rootView.findViewById(R.id.txt_gase20)
        priceGasE85= rootView.findViewById(R.id.txt_gase85)
        priceGas91 = rootView.findViewById(R.id.txt_gas91)
        priceBen95 = rootView.findViewById(R.id.txt_ben95)
        priceDiesel = rootView.findViewById(R.id.txt_diesel)
        priceDieselPremium = rootView.findViewById(R.id.txt_dieselp)
        priceB20 = rootView.findViewById(R.id.txt_b20)
        priceB7 = rootView.findViewById(R.id.txt_b7)

        priceGas95.typeface = myApplication.typeface
        priceGasE20.typeface = myApplication.typeface
        priceGasE85.typeface = myApplication.typeface
        priceGas91.typeface = myApplication.typeface
        priceBen95.typeface = myApplication.typeface
        priceDiesel.typeface = myApplication.typeface
        priceDieselPremium.typeface = myApplication.typeface
        priceB20.typeface = myApplication.typeface
        priceB7.typeface = myApplication.typeface

    }


    /**
     * Reads every value from the shared configI and throws on !! if configI is null. An empty
     * value skips its view, so the view keeps its earlier text: with gas95 = "" and diesel =
     * "29.94", only the diesel view changes.
     */
    fun showPrices() {

        // The header gets a fixed Thai prefix followed by the date from configI.
        if (headerText != null) headerText!!.text = "ล่าสุด " + MainActivity.configI!!.date

        if (MainActivity.configI!!.gas95 != "") priceGas95.text = MainActivity.configI!!.gas95
        if (MainActivity.configI!!.gasE20 != "") priceGasE20.text = MainActivity.configI!!.gasE20
        if (MainActivity.configI!!.gasE85 != "") priceGasE85.text = MainActivity.configI!!.gasE85
        if (MainActivity.configI!!.gas91 != "") priceGas91.text = MainActivity.configI!!.gas91
        if (MainActivity.configI!!.ben95 != "") priceBen95.text = MainActivity.configI!!.ben95
        // read but not shown on this screen
        MainActivity.configI!!.ngv
        if (MainActivity.configI!!.diesel != "") priceDiesel.text = MainActivity.configI!!.diesel
        if (MainActivity.configI!!.dieselP != "") priceDieselPremium.text = MainActivity.configI!!.dieselP
        if (MainActivity.configI!!.dieselB7 != "") priceB7.text = MainActivity.configI!!.dieselB7
        if (MainActivity.configI!!.dieselB20 != "") priceB20.text = MainActivity.configI!!.dieselB20
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        rootView =
            inflater.inflate(R.layout.fragment_oil_without_ngv, container, false)

        //assign controls
        bindViews()

        //show the loaded prices, or load them first
        try {
            // A fetched configI is reused by every later view of this fragment, so the network
            // load runs only while it is still null. An exception from showPrices is swallowed, so
            // rootView is still returned.
            if (MainActivity.configI == null)
                LoadPricesTask().execute("")
            else
                showPrices()
        } catch (e: Exception) {
        }
        return rootView
    }


    /**
     * Stays null until a task reaches onPreExecute, so onDestroyView does nothing when no load was
     * started.
     */
    private var loadTask: LoadPricesTask? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes (rotation, another screen) is cancelled and its
        // dialog closed, so the dialog does not outlive its activity; the next view loads again.
        loadTask?.cancel(true)
        loadTask?.progressDialog?.dismiss()
    }

    inner class LoadPricesTask :
        AsyncTask<String?, Void?, String>() {
        /**
         * Created in onPreExecute, which runs on the main thread before doInBackground, so
         * onPostExecute always finds it set.
         */
        lateinit var progressDialog: ProgressDialog
        override fun doInBackground(vararg urls: String?): String {
            // Set to "p" only if fetchGasPrices returns without throwing; on failure it stays
            // "np".
            var response = "np"
            try {
                // The assignment happens on the worker thread before onPostExecute runs on the
                // main thread, where showPrices then reads configI.
                MainActivity.configI = GasPriceFetcher.fetchGasPrices(9);
                response = "p"
            } catch (ex: Exception) {
            }
            try {
                // Adds a fixed 500 ms wait after the fetch, whether it succeeded or failed, before
                // the result is delivered.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                // cancel(true) from onDestroyView interrupts this thread, so sleep throws; this
                // call clears the interrupt flag. A cancelled task gets onCancelled instead of
                // onPostExecute.
                Thread.interrupted()
            }
            return response
        }

        /**
         * The result string is ignored. If the fetch failed, configI stays null, showPrices()
         * throws on !! and the exception is swallowed here.
         */
        override fun onPostExecute(result: String) {
            // Wrapped so that a failed showPrices call still lets the dialog below be dismissed.
            try {

                showPrices()

            } catch (ex: Exception) {
            }
            // The check means the dialog is only dismissed here if it is still showing, for
            // example when onDestroyView has not already closed it.
            if (progressDialog.isShowing) progressDialog.dismiss()
        }

        override fun onPreExecute() {
            // Built with the fragment's current activity, so the task must be started while the
            // fragment is attached.
            progressDialog = ProgressDialog(activity)
            progressDialog.setMessage(resources.getString(R.string.load))
            progressDialog.show()
            // Registers the task here, before the background work starts, so that onDestroyView
            // can cancel it and close its dialog.
            loadTask = this
        }

    }





}
