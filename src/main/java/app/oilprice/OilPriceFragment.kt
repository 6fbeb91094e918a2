/*
 * Shows today's and next-day fuel prices from the shared MainActivity.configB object, fetching
 * them in the background only while that object is still null. onCreateView inflates the layout
 * and calls bindViews, which looks up every label and value view and gives each one
 * MyApplication.typeface. If configB already holds prices, updatePrices fills the views at once;
 * otherwise a PriceLoadTask fetches them and calls updatePrices from onPostExecute. Because
 * configB lives on MainActivity, prices fetched once are reused by later views of this fragment
 * without another fetch. onDestroyView cancels any running load, and onResume logs a screen view
 * and runs the rating check.
 */
package app.oilprice

import android.app.ProgressDialog
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import rating.AppRater
import app.remote.GasPriceFetcher
import com.selrarix.oilthai.MainActivity
import com.selrarix.oilthai.MyApplication
import com.selrarix.oilthai.R
import com.google.firebase.analytics.FirebaseAnalytics

class OilPriceFragment : Fragment() {

    /**
     * Assigned in onCreateView before bindViews, which resolves every other view field from it;
     * reading any lateinit view field before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View
    private lateinit var headerText: TextView
    private lateinit var dateText: TextView
    private lateinit var labelToday: TextView
    private lateinit var labelNextDay: TextView

    /**
     * Each fuel has a label view and a today value view here, plus a matching Next view below; the
     * layout ids follow the pattern label_x, txt_x and txt_x_next.
     */
    private lateinit var labelGas95: TextView
    private lateinit var valueGas95: TextView
    private lateinit var labelGase20: TextView
    private lateinit var valueGase20: TextView
    private lateinit var labelGase85: TextView
    private lateinit var valueGase85: TextView
    private lateinit var labelGas91: TextView
    private lateinit var valueGas91: TextView
    private lateinit var labelDiesel: TextView
    private lateinit var valueDiesel: TextView
    private lateinit var labelNgv: TextView
    private lateinit var valueNgv: TextView
    private lateinit var labelB20: TextView
    private lateinit var valueB20: TextView
    private lateinit var labelB7: TextView
    private lateinit var valueB7: TextView
    private lateinit var labelDieselP: TextView
    private lateinit var valueDieselP: TextView

    /**
     * Next-day values, which updatePrices also colours by comparing each one with the matching
     * today value.
     */
    private lateinit var valueGas95Next: TextView
    private lateinit var valueGase20Next: TextView
    private lateinit var valueGase85Next: TextView
    private lateinit var valueGas91Next: TextView
    private lateinit var valueDieselNext: TextView
    private lateinit var valueNgvNext: TextView
    private lateinit var valueB20Next: TextView
    private lateinit var valueB7Next: TextView
    private lateinit var valueDieselPNext: TextView

    /**
     * Runs every time the fragment returns to the foreground, so the screen view event and the
     * rating check happen on each resume, not only on creation; the safe call skips logging when
     * MyApplication.analytics is null.
     */
    override fun onResume() {
        super.onResume()

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "BCP_Screen")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity")

        val mFirebaseAnalytics = MyApplication.analytics
        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        // first rate dialog
        AppRater.shouldShowRateDialog(requireContext())
    }

    /**
     * Must run after rootView is inflated and before updatePrices, because updatePrices writes
     * into the fields assigned here.
     */
    fun bindViews() {
        headerText = rootView.findViewById(R.id.txt_header)
        dateText = rootView.findViewById(R.id.date)
        labelToday = rootView.findViewById(R.id.label_today)
        labelNextDay = rootView.findViewById(R.id.label_nextday)

        dateText.typeface = MyApplication.typeface
        labelToday.typeface = MyApplication.typeface
        labelNextDay.typeface = MyApplication.typeface
        headerText.typeface = MyApplication.typeface

        labelGas95 = rootView.findViewById(R.id.label_gas95)
        labelGase20 = rootView.findViewById(R.id.label_gase20)
        labelGase85 = rootView.findViewById(R.id.label_gase85)
        labelGas91 = rootView.findViewById(R.id.label_gas91)
        labelB20 = rootView.findViewById(R.id.label_b20)
        labelB7 = rootView.findViewById(R.id.label_b7)
        labelDiesel = rootView.findViewById(R.id.label_diesel)
        labelNgv = rootView.findViewById(R.id.label_ngv)
        labelDieselP = rootView.findViewById(R.id.label_dieselp)

        labelGas95.typeface = MyApplication.typeface
        labelGase20.typeface = MyApplication.typeface
        labelGase85.typeface = MyApplication.typeface
        labelGas91.typeface = MyApplication.typeface
        labelDiesel.typeface = MyApplication.typeface
        labelNgv.typeface = MyApplication.typeface
        labelDieselP.typeface = MyApplication.typeface
        labelB20.typeface = MyApplication.typeface
        labelB7.typeface = MyApplication.typeface

        valueGas95 = rootView.findViewById(R.id.txt_gas95)
        valueGase20 = rootView.findViewById(R.id.txt_gase20)
        valueGase85 = rootView.findViewById(R.id.txt_gase85)
        valueGas91 = rootView.findViewById(R.id.txt_gas91)
        valueDiesel = rootView.findViewById(R.id.txt_diesel)
        valueNgv = rootView.findViewById(R.id.txt_ngv)
        valueB20 = rootView.findViewById(R.id.txt_b20)
        valueB7 = rootView.findViewById(R.id.txt_b7)
        valueDieselP = rootView.findViewById(R.id.txt_dieselp)

        valueB20Next = rootView.findViewById(R.id.txt_b20_next)
        valueB7Next = rootView.findViewById(R.id.txt_b7_next)
        valueGas95Next = rootView.findViewById(R.id.txt_gas95_next)
        valueGase20Next = rootView.findViewById(R.id.txt_gase20_next)
        valueGase85Next = rootView.findViewById(R.id.txt_gase85_next)
        valueGas91Next = rootView.findViewById(R.id.txt_gas91_next)
        valueDieselNext = rootView.findViewById(R.id.txt_diesel_next)
        valueNgvNext = rootView.findViewById(R.id.txt_ngv_next)
        valueDieselPNext = rootView.findViewById(R.id.txt_dieselp_next)

        valueB20.typeface = MyApplication.typeface
        valueB7.typeface = MyApplication.typeface
        valueGas95.typeface = MyApplication.typeface
        valueGase20.typeface = MyApplication.typeface
        valueGase85.typeface = MyApplication.typeface
        valueGas91.typeface = MyApplication.typeface
        valueDiesel.typeface = MyApplication.typeface
        valueNgv.typeface = MyApplication.typeface
        valueDieselP.typeface = MyApplication.typeface

        valueB20Next.typeface = MyApplication.typeface
        valueB7Next.typeface = MyApplication.typeface
        valueGas95Next.typeface = MyApplication.typeface
        valueGase20Next.typeface = MyApplication.typeface
        valueGase85Next.typeface = MyApplication.typeface
        valueGas91Next.typeface = MyApplication.typeface
        valueDieselNext.typeface = MyApplication.typeface
        valueNgvNext.typeface = MyApplication.typeface
        valueDieselPNext.typeface = MyApplication.typeface
    }

    fun updatePrices() {
        // The header is a fixed prefix followed by configB.date; configB!! throws
        // NullPointerException when no prices have loaded yet, and both callers catch it.
        headerText.text = "ล่าสุด " + MainActivity.configB!!.date

        // Today's prices
        if (MainActivity.configB!!.gas95 != "") {
            // This runs only for a non-empty value; an empty one leaves the view with its earlier
            // text, from the layout or from a previous call, and the same rule holds for every
            // price below.
            valueGas95.text = MainActivity.configB!!.gas95
        }
        if (MainActivity.configB!!.gasE20 != "") {
            valueGase20.text = MainActivity.configB!!.gasE20
        }
        if (MainActivity.configB!!.gasE85 != "") {
            valueGase85.text = MainActivity.configB!!.gasE85
        }
        if (MainActivity.configB!!.gas91 != "") {
            valueGas91.text = MainActivity.configB!!.gas91
        }
        MainActivity.configB!!.ben91
        MainActivity.configB!!.ben95
        if (MainActivity.configB!!.diesel != "") {
            valueDiesel.text = MainActivity.configB!!.diesel
        }
        if (MainActivity.configB!!.ngv != "") {
            valueNgv.text = MainActivity.configB!!.ngv
        }
        if (MainActivity.configB!!.dieselP != "") {
            valueDieselP.text = MainActivity.configB!!.dieselP
        }
        if (MainActivity.configB!!.dieselB7 != "") {
            valueB7.text = MainActivity.configB!!.dieselB7
        }
        if (MainActivity.configB!!.dieselB20 != "") {
            valueB20.text = MainActivity.configB!!.dieselB20
        }

        // Next day's prices: red when rising, green when falling
        if (MainActivity.configB!!.dieselNext != "") {
            // Worked example: diesel "29.94" and dieselNext "30.44" give 30.44 > 29.94, so the
            // text turns red. When the values are equal, no colour is set and the view keeps its
            // current colour, including one set by an earlier call; the same comparison repeats
            // for each fuel below.
            valueDieselNext.text = MainActivity.configB!!.dieselNext
            if (MainActivity.configB!!.dieselNext.toDouble() > MainActivity.configB!!.diesel.toDouble()) {
                valueDieselNext.setTextColor(Color.RED)
            } else if (MainActivity.configB!!.dieselNext.toDouble() < MainActivity.configB!!.diesel.toDouble()) {
                valueDieselNext.setTextColor(Color.GREEN)
            }
        }
        if (MainActivity.configB!!.gas91Next != "") {
            valueGas91Next.text = MainActivity.configB!!.gas91Next
            if (MainActivity.configB!!.gas91Next.toDouble() > MainActivity.configB!!.gas91.toDouble()) {
                valueGas91Next.setTextColor(Color.RED)
            } else if (MainActivity.configB!!.gas91Next.toDouble() < MainActivity.configB!!.gas91.toDouble()) {
                valueGas91Next.setTextColor(Color.GREEN)
            }
        }
        if (MainActivity.configB!!.gas95Next != "") {
            valueGas95Next.text = MainActivity.configB!!.gas95Next
            if (MainActivity.configB!!.gas95Next.toDouble() > MainActivity.configB!!.gas95.toDouble()) {
                valueGas95Next.setTextColor(Color.RED)
            } else if (MainActivity.configB!!.gas95Next.toDouble() < MainActivity.configB!!.gas95.toDouble()) {
                valueGas95Next.setTextColor(Color.GREEN)
            }
        }
        if (MainActivity.configB!!.gasE20Next != "") {
            valueGase20Next.text = MainActivity.configB!!.gasE20Next
            if (MainActivity.configB!!.gasE20Next.toDouble() > MainActivity.configB!!.gasE20.toDouble()) {
                valueGase20Next.setTextColor(Color.RED)
            } else if (MainActivity.configB!!.gasE20Next.toDouble() < MainActivity.configB!!.gasE20.toDouble()) {
                valueGase20Next.setTextColor(Color.GREEN)
            }
        }
        if (MainActivity.configB!!.gasE85Next != "") {
            valueGase85Next.text = MainActivity.configB!!.gasE85Next
            if (MainActivity.configB!!.gasE85Next.toDouble() > MainActivity.configB!!.gasE85.toDouble()) {
                valueGase85Next.setTextColor(Color.RED)
            } else if (MainActivity.configB!!.gasE85Next.toDouble() < MainActivity.configB!!.gasE85.toDouble()) {
                valueGase85Next.setTextColor(Color.GREEN)
            }
        }
        if (MainActivity.configB!!.ngvNext != "") {
            valueNgvNext.text = MainActivity.configB!!.ngvNext
            if (MainActivity.configB!!.ngvNext.toDouble() > MainActivity.configB!!.ngv.toDouble()) {
                valueNgvNext.setTextColor(Color.RED)
            } else if (MainActivity.configB!!.ngvNext.toDouble() < MainActivity.configB!!.ngv.toDouble()) {
                valueNgvNext.setTextColor(Color.GREEN)
            }
        }
        if (MainActivity.configB!!.dieselPNext != "") {
            valueDieselPNext.text = MainActivity.configB!!.dieselPNext
            if (MainActivity.configB!!.dieselPNext.toDouble() > MainActivity.configB!!.dieselP.toDouble()) {
                valueDieselPNext.setTextColor(Color.RED)
            } else if (MainActivity.configB!!.dieselPNext.toDouble() < MainActivity.configB!!.dieselP.toDouble()) {
                valueDieselPNext.setTextColor(Color.GREEN)
            }
        }
        if (MainActivity.configB!!.dieselB20Next != "") {
            valueB20Next.text = MainActivity.configB!!.dieselB20Next
            if (MainActivity.configB!!.dieselB20Next.toDouble() > MainActivity.configB!!.dieselB20.toDouble()) {
                valueB20Next.setTextColor(Color.RED)
            } else if (MainActivity.configB!!.dieselB20Next.toDouble() < MainActivity.configB!!.dieselB20.toDouble()) {
                valueB20Next.setTextColor(Color.GREEN)
            }
        }
        if (MainActivity.configB!!.dieselB7Next != "") {
            valueB7Next.text = MainActivity.configB!!.dieselB7Next
            if (MainActivity.configB!!.dieselB7Next.toDouble() > MainActivity.configB!!.dieselB7.toDouble()) {
                valueB7Next.setTextColor(Color.RED)
            } else if (MainActivity.configB!!.dieselB7Next.toDouble() < MainActivity.configB!!.dieselB7.toDouble()) {
                valueB7Next.setTextColor(Color.GREEN)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_oil_withnext, container, false)
        // Runs before updatePrices is reached, so every lateinit view exists when prices are
        // written.
        bindViews()

        try {
            // A null configB means no fetch has succeeded yet, so a background load starts;
            // otherwise the cached prices are shown at once. Any exception from updatePrices, such
            // as a parse failure, is caught here, so the screen can stay partly filled without the
            // view creation failing.
            if (MainActivity.configB == null)
            {
                // doInBackground ignores its argument, and the task stores itself in loadTask from
                // onPreExecute.
                PriceLoadTask().execute("")
            }
            else{updatePrices()}
        } catch (ex: Exception){

        }

        return rootView
    }

    /**
     * Set by the task itself in onPreExecute so that onDestroyView can reach the running load;
     * nothing clears it when the task finishes.
     */
    private var loadTask: PriceLoadTask? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes (rotation, another screen) is cancelled and its
        // dialog closed, so the dialog does not outlive its activity; the next view loads again.
        loadTask?.cancel(true)
        // Both safe calls do nothing when no load has started. cancel(true) interrupts the worker
        // thread, and a cancelled AsyncTask runs onCancelled instead of onPostExecute, so
        // onPostExecute will not dismiss the dialog itself.
        loadTask?.progressDialog?.dismiss()
    }

    /**
     * An inner class, so that its callbacks can call updatePrices and use activity, resources and
     * loadTask of the enclosing fragment.
     */
    inner class PriceLoadTask: AsyncTask<String, Void, String>() {
        /**
         * Created in onPreExecute, which always runs before onPostExecute, so it is non-null when
         * onPostExecute uses it with !!.
         */
        var progressDialog: ProgressDialog? = null

        /**
         * Runs off the main thread and replaces the shared configB directly, before the main
         * thread reads it in onPostExecute.
         */
        override fun doInBackground(vararg urls: String): String {

            // Becomes "p" only if fetchGasPrices returns without throwing; a failed fetch leaves
            // configB at its earlier value, which is null on a first load.
            var result = "np";

            try {
                MainActivity.configB = GasPriceFetcher.fetchGasPrices(2)
                result = "p"
            } catch (ex: Exception) {
            }

            try {
                // Pauses half a second before returning, so the dialog stays up at least that long
                // after the fetch; cancel(true) from onDestroyView can interrupt this sleep.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted() // Clears interrupted status!
            }

            return result
        }

        /**
         * Runs on the main thread after either outcome and redraws from configB; if configB is
         * still null, updatePrices throws at its first configB!! and the catch below leaves the
         * views as they were.
         */
        override fun onPostExecute(result: String) {

            try {
                updatePrices()
            }
            catch (ex: Exception){
            }

            // The dialog is closed only if it is still showing.
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }

        override fun onPreExecute() {
            // Runs on the main thread before doInBackground; the dialog is built on the host
            // activity, which ties its lifetime to that activity.
            progressDialog = ProgressDialog(activity)
            progressDialog!!.setMessage(resources.getString(R.string.load))
            progressDialog!!.show()
            // Recording the task here gives onDestroyView a handle even though onCreateView does
            // not keep the task it starts.
            loadTask = this
        }
    }
}
