/*
 * Shows a table of fuel prices read from the shared MainActivity.configA object, and fetches that
 * object on a background AsyncTask while it is still null. onCreateView inflates the layout, and
 * bindViews looks up each label and value TextView and gives it the shared typeface. Then either
 * showPrices runs at once, or PriceLoadTask fetches and stores configA and calls showPrices from
 * onPostExecute. The loadTask field ties the task and its progress dialog to the view's lifetime,
 * so onDestroyView can cancel the task and close the dialog.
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

class OilPriceFragment3 : Fragment() {

    /**
     * Each fuel has a label view and a value view, and all are lateinit, so reading one before
     * bindViews has run throws UninitializedPropertyAccessException.
     */
    private lateinit var labelBen95: TextView
    private lateinit var txtBen95: TextView
    private lateinit var labelDiesel: TextView
    private lateinit var txtDiesel: TextView
    private lateinit var labelNgv: TextView
    private lateinit var txtNgv: TextView
    private lateinit var labelDieselPlus: TextView
    private lateinit var txtDieselPlus: TextView
    private lateinit var labelB20: TextView
    private lateinit var txtB20: TextView
    private lateinit var labelB7: TextView
    private lateinit var txtB7: TextView

    /**
     * The inflated layout root, assigned in onCreateView before bindViews looks every view up
     * through it.
     */
    private lateinit var rootView: View
    private lateinit var txtHeader: TextView
    private lateinit var txtDate: TextView
    private lateinit var ocLabel: TextView
    private lateinit var labelGas95: TextView
    private lateinit var txtGas95: TextView
    private lateinit var labelGasE20: TextView
    private lateinit var txtGasE20: TextView
    private lateinit var labelGasE85: TextView
    private lateinit var txtGasE85: TextView
    private lateinit var labelGas91: TextView
    private lateinit var txtGas91: TextView

    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString("screen_name", "PTT_Screen")
        bundle.putString("screen_class", "MainActivity")
        // The safe call skips logging when the analytics instance is null, and the event fires on
        // every resume, not only on first creation.
        MyApplication.accessors.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        AppRater.shouldShowRateDialog(requireContext())
    }

    /**
     * Must run after rootView is set; the shared typeface goes on the header, the date and every
     * label and value view, so all text on the screen uses one font.
     */
    fun bindViews() {
        txtHeader = rootView.findViewById(R.id.txt_header)
        txtDate = rootView.findViewById(R.id.date)
        ocLabel = rootView.findViewById(R.id.label_oc)
        val s = MyApplication.accessors
        txtDate.typeface = s.typeface
        ocLabel.typeface = s.typeface
        txtHeader.typeface = s.typeface

        labelGas95 = rootView.findViewById(R.id.label_gas95)
        labelGasE20 = rootView.findViewById(R.id.label_gase20)
        labelGasE85 = rootView.findViewById(R.id.label_gase85)
        labelGas91 = rootView.findViewById(R.id.label_gas91)
        labelBen95 = rootView.findViewById(R.id.label_ben95)
        labelDiesel = rootView.findViewById(R.id.label_diesel)
        labelNgv = rootView.findViewById(R.id.label_ngv)
        labelDieselPlus = rootView.findViewById(R.id.label_dieselp)
        labelB20 = rootView.findViewById(R.id.label_b20)
        labelB7 = rootView.findViewById(R.id.label_b7)

        labelGas95.typeface = s.typeface
        labelGasE20.typeface = s.typeface
        labelGasE85.typeface = s.typeface
        labelGas91.typeface = s.typeface
        labelBen95.typeface = s.typeface
        labelDiesel.typeface = s.typeface
        labelNgv.typeface = s.typeface
        labelDieselPlus.typeface = s.typeface
        labelB20.typeface = s.typeface
        labelB7.typeface = s.typeface

        txtGas95 = rootView.findViewById(R.id.txt_gas95)
        txtGasE20 = rootView.findViewById(R.id.txt_gase20)
        txtGasE85 = rootView.findViewById(R.id.txt_gase85)
        txtGas91 = rootView.findViewById(R.id.txt_gas91)
        txtBen95 = rootView.findViewById(R.id.txt_ben95)
        txtDiesel = rootView.findViewById(R.id.txt_diesel)
        txtNgv = rootView.findViewById(R.id.txt_ngv)
        txtDieselPlus = rootView.findViewById(R.id.txt_dieselp)
        txtB20 = rootView.findViewById(R.id.txt_b20)
        txtB7 = rootView.findViewById(R.id.txt_b7)

        txtGas95.typeface = s.typeface
        txtGasE20.typeface = s.typeface
        txtGasE85.typeface = s.typeface
        txtGas91.typeface = s.typeface
        txtBen95.typeface = s.typeface
        txtDiesel.typeface = s.typeface
        txtNgv.typeface = s.typeface
        txtDieselPlus.typeface = s.typeface
        txtB20.typeface = s.typeface
        txtB7.typeface = s.typeface
    }

    /**
     * Copies each price string from configA into its value view, and configA!! throws when nothing
     * is loaded, which both callers catch. A field equal to the empty string is skipped, so that
     * view keeps its layout text; for example, a blank gas91 leaves txtGas91 as it was while gas95
     * is still written.
     */
    fun showPrices() {
        // ข้อมูลปรับล่าสุด
        txtHeader.text = "ล่าสุด " + MainActivity.Companion.configA!!.date
        // GASOHOLS
        if (MainActivity.Companion.configA!!.gas95 != "") {
            txtGas95.text = MainActivity.Companion.configA!!.gas95
        }
        if (MainActivity.Companion.configA!!.gasE20 != "") {
            txtGasE20.text = MainActivity.Companion.configA!!.gasE20
        }
        if (MainActivity.Companion.configA!!.gasE85 != "") {
            txtGasE85.text = MainActivity.Companion.configA!!.gasE85
        }
        if (MainActivity.Companion.configA!!.gas91 != "") {
            txtGas91.text = MainActivity.Companion.configA!!.gas91
        }
        if (MainActivity.Companion.configA!!.ben95 != "") {
            txtBen95.text = MainActivity.Companion.configA!!.ben95
        }
        // Diesel
        MainActivity.Companion.configA!!.ben91
        if (MainActivity.Companion.configA!!.diesel != "") {
            txtDiesel.text = MainActivity.Companion.configA!!.diesel
        }
        if (MainActivity.Companion.configA!!.ngv != "") {
            txtNgv.text = MainActivity.Companion.configA!!.ngv
        }
        if (MainActivity.Companion.configA!!.dieselP != "") {
            txtDieselPlus.text = MainActivity.Companion.configA!!.dieselP
        }
        if (MainActivity.Companion.configA!!.dieselB7!= "") {
            txtB7.text = MainActivity.Companion.configA!!.dieselB7
        }
        if (MainActivity.Companion.configA!!.dieselB20!= "") {
            txtB20.text = MainActivity.Companion.configA!!.dieselB20
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_oil, container, false)
        bindViews()
        // Any exception here, including one from showPrices, is swallowed so the view is still
        // returned.
        try {
            if (MainActivity.Companion.configA == null) {
                // This local is a separate variable from the loadTask field, which gets set only
                // when execute runs onPreExecute synchronously on the main thread.
                val loadTask = PriceLoadTask()
                loadTask.execute("")
            } else {
                showPrices()
            }
        } catch (e: Exception) {
            // ignore
        }
        return rootView
    }

    /**
     * Set in PriceLoadTask.onPreExecute and read in onDestroyView, and it keeps pointing at the
     * last task even after that task finishes.
     */
    private var loadTask: PriceLoadTask? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes (rotation, another screen) is cancelled and its
        // dialog closed, so the dialog does not outlive its activity; the next view loads again.
        loadTask?.cancel(true)
        // progressDialog is lateinit but is assigned in onPreExecute before loadTask is set, so
        // any non-null loadTask here has an initialised dialog.
        loadTask?.progressDialog?.dismiss()
    }

    /**
     * An inner class, so it can call showPrices and reach the fragment's activity, resources and
     * loadTask field.
     */
    inner class PriceLoadTask : AsyncTask<String, Void, String>() {
        lateinit var progressDialog: ProgressDialog

        override fun doInBackground(vararg urls: String): String {
            // The result is "p" only when the fetch returns without throwing, but onPostExecute
            // ignores it and calls showPrices either way; after a failed fetch configA stays null,
            // showPrices throws at configA!!, and its catch leaves the prices unfilled.
            var res = "np"
            // load the oil prices
            try {
                // Writes the shared companion field on the background thread, and the main thread
                // reads it afterwards in onPostExecute.
                MainActivity.Companion.configA = GasPriceFetcher.fetchGasPrices(1)
                res = "p" // prices loaded
            } catch (e: Exception) {
                // ignore
            }
            // wait a bit before returning
            try {
                // Delays the result by a further 500 ms after the fetch, so the progress dialog
                // stays up at least that long.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                // A cancel(true) from onDestroyView interrupts this thread during the sleep, and
                // Thread.interrupted() clears the flag so the method still returns res; a
                // cancelled task never reaches onPostExecute.
                Thread.interrupted()
            }
            return res
        }

        override fun onPostExecute(result: String) {
            try {
                showPrices()
            } catch (e: Exception) {
                // ignore
            }
            // The dialog is closed here only if it is still on screen.
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }

        override fun onPreExecute() {
            // Runs on the main thread before doInBackground and builds the dialog on the host
            // activity.
            progressDialog = ProgressDialog(activity)
            progressDialog.setMessage(resources.getString(R.string.load))
            progressDialog.show()
            // Publishes this task to the fragment's field so onDestroyView can cancel it and
            // dismiss its dialog.
            loadTask = this
        }
    }
}
