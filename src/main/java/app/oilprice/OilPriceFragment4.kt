/*
 * Shows the latest fuel prices in a list of labelled text views and logs a screen view each time
 * the fragment resumes. onCreateView inflates the layout and binds every view, then either renders
 * prices already held in the shared MainActivity.configH or starts PriceLoadTask. That task
 * fetches prices on a background thread into the same shared field and renders them on the UI
 * thread when it finishes. The order is fixed: rootView must exist before bindViews, and bindViews
 * must finish before showPrices touches any view. onDestroyView cancels a load that is still
 * running and closes its progress dialog.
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
 * Each field pairs a label view with a value view for one fuel type; all of them are lateinit and
 * filled only by bindViews.
 */
class OilPriceFragment4 : Fragment() {
    private lateinit var rootView: View

    private lateinit var headerText: TextView
    private lateinit var dateText: TextView
    private lateinit var labelOc: TextView
    private lateinit var labelGas95: TextView
    private lateinit var txtGas95: TextView
    private lateinit var labelGasE20: TextView
    private lateinit var txtGasE20: TextView
    private lateinit var labelGasE85: TextView
    private lateinit var txtGasE85: TextView
    private lateinit var labelGas91: TextView
    private lateinit var txtGas91: TextView
    private lateinit var labelBen95: TextView
    private lateinit var txtBen95: TextView
    private lateinit var labelDiesel: TextView
    private lateinit var txtDiesel: TextView
    private lateinit var labelDieselP: TextView
    private lateinit var txtDieselP: TextView
    private lateinit var labelB20: TextView
    private lateinit var txtB20: TextView
    private lateinit var labelB7: TextView
    private lateinit var txtB7: TextView
    private lateinit var labelNgv: TextView
    private lateinit var txtNgv: TextView

    /**
     * Each resume logs a screen-view event and then passes the context to AppRater's rating check.
     */
    override fun onResume() {
        super.onResume()

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "SUSCO_Screen")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity")

        val mFirebaseAnalytics = MyApplication.accessors.analytics
        // When the shared analytics instance is null, the safe call skips logging and the rating
        // check still runs.
        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        AppRater.shouldShowRateDialog(requireContext())
    }
    /**
     * Looks up the header, date and per-fuel label and value views from rootView and gives each
     * the application's typeface.
     */
    private fun bindViews() {
        headerText = rootView.findViewById(R.id.txt_header)
        dateText = rootView.findViewById(R.id.date)
        labelOc = rootView.findViewById(R.id.label_oc)
        dateText.typeface = MyApplication.accessors.getTypeface()
        labelOc.typeface = MyApplication.accessors.getTypeface()
        headerText.typeface = MyApplication.accessors.getTypeface()

        labelGas95 = rootView.findViewById(R.id.label_gas95)
        labelGasE20 = rootView.findViewById(R.id.label_gase20)
        labelGasE85 = rootView.findViewById(R.id.label_gase85)
        labelGas91 = rootView.findViewById(R.id.label_gas91)
        labelBen95 = rootView.findViewById(R.id.label_ben95)
        labelDiesel = rootView.findViewById(R.id.label_diesel)
        labelDieselP = rootView.findViewById(R.id.label_dieselp)
        labelB20 = rootView.findViewById(R.id.label_b20)
        labelB7 = rootView.findViewById(R.id.label_b7)
        labelNgv = rootView.findViewById(R.id.label_ngv)

        labelGas95.typeface = MyApplication.accessors.getTypeface()
        labelGasE20.typeface = MyApplication.accessors.getTypeface()
        labelGasE85.typeface = MyApplication.accessors.getTypeface()
        labelGas91.typeface = MyApplication.accessors.getTypeface()
        labelBen95.typeface = MyApplication.accessors.getTypeface()
        labelNgv.typeface = MyApplication.accessors.getTypeface()
        labelDiesel.typeface = MyApplication.accessors.getTypeface()
        labelDieselP.typeface = MyApplication.accessors.getTypeface()
        labelB20.typeface = MyApplication.accessors.getTypeface()
        labelB7.typeface = MyApplication.accessors.getTypeface()

        txtGas95 = rootView.findViewById(R.id.txt_gas95)
        txtGasE20 = rootView.findViewById(R.id.txt_gase20)
        txtGasE85 = rootView.findViewById(R.id.txt_gase85)
        txtGas91 = rootView.findViewById(R.id.txt_gas91)
        txtBen95 = rootView.findViewById(R.id.txt_ben95)
        txtDiesel = rootView.findViewById(R.id.txt_diesel)
        txtDieselP = rootView.findViewById(R.id.txt_dieselp)
        txtB20 = rootView.findViewById(R.id.txt_b20)
        txtB7 = rootView.findViewById(R.id.txt_b7)
        txtNgv = rootView.findViewById(R.id.txt_ngv)

        txtGas95.typeface = MyApplication.accessors.getTypeface()
        txtGasE20.typeface = MyApplication.accessors.getTypeface()
        txtGasE85.typeface = MyApplication.accessors.getTypeface()
        txtGas91.typeface = MyApplication.accessors.getTypeface()
        txtBen95.typeface = MyApplication.accessors.getTypeface()
        txtNgv.typeface = MyApplication.accessors.getTypeface()
        txtDiesel.typeface = MyApplication.accessors.getTypeface()
        txtDieselP.typeface = MyApplication.accessors.getTypeface()
        txtB20.typeface = MyApplication.accessors.getTypeface()
        txtB7.typeface = MyApplication.accessors.getTypeface()
    }

    /**
     * Copies each non-empty price field into its matching value view, so an empty field leaves the
     * text the view already had.
     */
    private fun showPrices() {
        // The non-null assertion throws when no prices have been loaded; both callers wrap this
        // call in a try block, so the views then keep their current text.
        val price = MainActivity.configH!!

        // The header text is a fixed prefix followed by the date of the loaded prices.
        headerText.text = "ล่าสุด " + price.date

        if(price.gas95!=""){
            txtGas95.text=price.gas95
        }
        if(price.gasE20!=""){
            txtGasE20.text=price.gasE20
        }
        if(price.gasE85!=""){
            txtGasE85.text=price.gasE85
        }
        if(price.gas91!=""){
            txtGas91.text=price.gas91
        }
        if(price.ben95!=""){
            txtBen95.text=price.ben95
        }
        // read but not shown on this screen
        price.ben91
        if(price.diesel!=""){
            txtDiesel.text=price.diesel
        }
        if(price.dieselP!=""){
            txtDieselP.text=price.dieselP
        }
        if(price.dieselB7!=""){
            txtB7.text=price.dieselB7
        }
        if(price.dieselB20!=""){
            txtB20.text=price.dieselB20
        }
        if(price.ngv!=""){
            txtNgv.text=price.ngv
        }
    }

    /**
     * The layout is inflated without attaching it to the container; the fragment machinery
     * attaches the returned view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_oil, container, false)

        bindViews()

        try {
            //Load prices
            if(MainActivity.configH ==null){
                PriceLoadTask().execute("")
            }else{
                showPrices()
            }
        } catch (e: Exception) {
        }



        return rootView
    }

    /**
     * Holds the running load so onDestroyView can cancel it; it is assigned in onPreExecute, after
     * the dialog exists.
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
     * Used as an inner class so its callbacks can reach the fragment's resources, activity and
     * showPrices.
     */
    inner class PriceLoadTask : AsyncTask<String, Void, String>() {
        /**
         * Assigned in onPreExecute before loadTask is set, so onDestroyView can only see an
         * initialised dialog.
         */
        lateinit var progressDialog: ProgressDialog

        override fun onPreExecute() {
            progressDialog = ProgressDialog(activity)
            progressDialog.setMessage(resources.getString(R.string.load))
            progressDialog.show()
            loadTask = this
        }

        /**
         * Returns "p" when the fetch completes without throwing and "np" otherwise; a failed fetch
         * leaves the shared field with its earlier value.
         */
        override fun doInBackground(vararg urls: String): String {
            var flag = "np"

            try {
                MainActivity.configH = GasPriceFetcher.fetchGasPrices(8)
                flag = "p"
            } catch (e: java.lang.Exception) {
            }

            try {
                // Adds a 500 ms pause after the fetch before the result is handed to the UI
                // thread.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                // cancel(true) from onDestroyView interrupts this thread, which is caught here so
                // the method can still return its flag.
                Thread.interrupted()
            }
            return flag
        }

        /**
         * Runs on the UI thread; after a cancel, AsyncTask skips this method, so views from a
         * destroyed layout are not written.
         */
        override fun onPostExecute(result: String) {
            try {
                showPrices()
            } catch (e: Exception) {

            }

            // The dialog is closed whether or not showPrices succeeded.
            if (progressDialog.isShowing()) progressDialog.dismiss()
        }

    }


}
