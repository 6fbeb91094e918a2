/*
 * Shows a list of fuel prices on one screen. onCreateView inflates the layout, bindViews finds
 * every label and value view and gives each the shared app typeface, and showPrices copies values
 * from the static MainActivity.configG into them. When configG is still null, a LoadPricesTask
 * fetches it on a background thread behind a progress dialog and then calls showPrices on the main
 * thread. Because configG is static, once any load has filled it, later views of this fragment
 * show it without fetching.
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

class OilWithoutNgvFragment3 : Fragment() {

    /**
     * Set in onCreateView before bindViews runs. Every findViewById in bindViews searches this
     * view, so calling bindViews earlier throws an uninitialized-property error.
     */
    private lateinit var rootView: View
    private lateinit var headerText: TextView
    private lateinit var dateText: TextView
    private lateinit var ocLabel: TextView

    private lateinit var gas95Label: TextView
    private lateinit var gas95Text: TextView
    private lateinit var gasE20Label: TextView
    private lateinit var gasE20Text: TextView
    private lateinit var gasE85Label: TextView
    private lateinit var gasE85Text: TextView
    private lateinit var gas91Label: TextView
    private lateinit var gas91Text: TextView
    private lateinit var ben95Label: TextView
    private lateinit var ben95Text: TextView
    private lateinit var dieselLabel: TextView
    private lateinit var dieselText: TextView
    private lateinit var dieselPremiumLabel: TextView
    private lateinit var dieselPremiumText: TextView
    private lateinit var b20Label: TextView
    private lateinit var b20Text: TextView
    private lateinit var b7Label: TextView
    private lateinit var b7Text: TextView

    /**
     * Runs on every resume, not just the first display, so each return to this screen logs one
     * SCREEN_VIEW event and consults AppRater again. When MyApplication.analytics is null, the ?.
     * call skips the log, but AppRater still runs.
     */
    override fun onResume() {
        super.onResume()
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "PT_Screen")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity")
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
        AppRater.shouldShowRateDialog(requireContext())
    }

    /**
     * Finds three header views, nine fuel labels and nine matching value views, and sets the one
     * typeface from MyApplication.accessors on all twenty-one. showPrices later writes only to the
     * header and the nine value views, so dateText and ocLabel keep their layout text.
     */
    fun bindViews() {
        headerText = rootView.findViewById(R.id.txt_header)
        dateText = rootView.findViewById(R.id.date)
        ocLabel = rootView.findViewById(R.id.label_oc)

        val app = MyApplication.accessors
        dateText.typeface = app.typeface
        ocLabel.typeface = app.typeface
        headerText.typeface = app.typeface

        gas95Label = rootView.findViewById(R.id.label_gas95)
        gasE20Label = rootView.findViewById(R.id.label_gase20)
        gasE85Label = rootView.findViewById(R.id.label_gase85)
        gas91Label = rootView.findViewById(R.id.label_gas91)
        ben95Label = rootView.findViewById(R.id.label_ben95)
        dieselLabel = rootView.findViewById(R.id.label_diesel)
        dieselPremiumLabel = rootView.findViewById(R.id.label_dieselp)
        b20Label = rootView.findViewById(R.id.label_b20)
        b7Label = rootView.findViewById(R.id.label_b7)

        gas95Label.typeface = app.typeface
        gasE20Label.typeface = app.typeface
        gasE85Label.typeface = app.typeface
        gas91Label.typeface = app.typeface
        ben95Label.typeface = app.typeface
        dieselLabel.typeface = app.typeface
        dieselPremiumLabel.typeface = app.typeface
        b20Label.typeface = app.typeface
        b7Label.typeface = app.typeface

        gas95Text = rootView.findViewById(R.id.txt_gas95)
        gasE20Text = rootView.findViewById(R.id.txt_gase20)
        gasE85Text = rootView.findViewById(R.id.txt_gase85)
        gas91Text = rootView.findViewById(R.id.txt_gas91)
        ben95Text = rootView.findViewById(R.id.txt_ben95)
        dieselText = rootView.findViewById(R.id.txt_diesel)
        dieselPremiumText = rootView.findViewById(R.id.txt_dieselp)
        b20Text = rootView.findViewById(R.id.txt_b20)
        b7Text = rootView.findViewById(R.id.txt_b7)

        gas95Text.typeface = app.typeface
        gasE20Text.typeface = app.typeface
        gasE85Text.typeface = app.typeface
        gas91Text.typeface = app.typeface
        ben95Text.typeface = app.typeface
        dieselText.typeface = app.typeface
        dieselPremiumText.typeface = app.typeface
        b20Text.typeface = app.typeface
        b7Text.typeface = app.typeface
    }

    /**
     * Preconditions are that bindViews has run and MainActivity.configG is non-null. A null
     * value makes the first !! throw before any text changes.
     */
    fun showPrices() {
        headerText.text = "ล่าสุด " + MainActivity.configG!!.date

        // An empty string keeps whatever the value view already shows, such as the layout's
        // default text or a price from an earlier call. Any non-empty string, numeric or not, is
        // shown as it is.
        if (MainActivity.configG!!.gas95 != "") {
            gas95Text.text = MainActivity.configG!!.gas95
        }
        if (MainActivity.configG!!.gasE20 != "") {
            gasE20Text.text = MainActivity.configG!!.gasE20
        }
        if (MainActivity.configG!!.gasE85 != "") {
            gasE85Text.text = MainActivity.configG!!.gasE85
        }
        if (MainActivity.configG!!.gas91 != "") {
            gas91Text.text = MainActivity.configG!!.gas91
        }
        if (MainActivity.configG!!.ben95 != "") {
            ben95Text.text = MainActivity.configG!!.ben95
        }

        MainActivity.configG!!.ngv

        if (MainActivity.configG!!.diesel != "") {
            dieselText.text = MainActivity.configG!!.diesel
        }
        if (MainActivity.configG!!.dieselP != "") {
            dieselPremiumText.text = MainActivity.configG!!.dieselP
        }
        if (MainActivity.configG!!.dieselB7 != "") {
            b7Text.text = MainActivity.configG!!.dieselB7
        }
        if (MainActivity.configG!!.dieselB20 != "") {
            b20Text.text = MainActivity.configG!!.dieselB20
        }
    }

    /**
     * Inflates without attaching to the container, because the fragment manager adds the returned
     * view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_oil_without_ngv, container, false)
        bindViews()

        // Any exception from starting the task or from showPrices is swallowed, so the inflated
        // view is still returned. In that case the value views keep their layout text.
        try {
            if (MainActivity.configG == null) {
                LoadPricesTask().execute("")
            } else {
                showPrices()
            }
        } catch (ignored: Exception) { }

        return rootView
    }

    /**
     * Stays null until the first load starts, because only onPreExecute assigns it. AsyncTask runs
     * onPreExecute on the calling thread inside execute(), and nothing here clears the field
     * afterwards.
     */
    private var loadTask: LoadPricesTask? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes (rotation, another screen) is cancelled and its
        // dialog closed, so the dialog does not outlive its activity; the next view loads again.
        loadTask?.cancel(true)
        loadTask?.progressDialog?.dismiss()
    }

    /**
     * Declared inner so its callbacks can reach this fragment's views, resources and loadTask.
     */
    inner class LoadPricesTask : AsyncTask<String, Void, String>() {
        var progressDialog: ProgressDialog? = null

        /**
         * The vararg urls are not read. A failed fetch leaves MainActivity.configG as it was,
         * which may still be null.
         */
        override fun doInBackground(vararg urls: String): String {
            var result = "np"
            try {
                // Writes the static configG from the background thread. onPostExecute then reads
                // it on the main thread.
                MainActivity.configG = GasPriceFetcher.fetchGasPrices(7)
                result = "p"
            } catch (ignored: Exception) { }

            try {
                // The fixed half-second pause runs after the fetch whether it succeeded or not, so
                // the dialog stays up at least that long. A cancel(true) from onDestroyView
                // interrupts this sleep.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            return result
        }

        /**
         * Runs on the main thread before doInBackground, so the dialog is already showing when the
         * fetch begins.
         */
        override fun onPreExecute() {
            progressDialog = ProgressDialog(activity)
            progressDialog!!.setMessage(resources.getString(R.string.load))
            progressDialog!!.show()
            loadTask = this
        }

        /**
         * If configG is still null, showPrices throws and the exception is swallowed. The dialog
         * is then dismissed anyway.
         */
        override fun onPostExecute(result: String) {
            // AsyncTask calls onPostExecute only for a task that was not cancelled. After
            // onDestroyView cancels the task, onCancelled runs instead, so showPrices is never
            // applied to views of a destroyed layout.
            try {
                showPrices()
            } catch (ignored: Exception) { }

            // progressDialog was assigned in onPreExecute, which always runs before this callback,
            // so the !! cannot fail here. The isShowing check skips dismissing a dialog the user
            // has already closed.
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
    }
}
