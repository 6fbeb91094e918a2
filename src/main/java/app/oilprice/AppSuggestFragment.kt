/*
 * Shows a list of suggested apps and opens the store page of the one tapped. The list lives in the
 * shared MainActivity.items cache: onCreateView binds it at once when filled, otherwise
 * LoadAppsTask fetches it in the background under a progress dialog and binds it in onPostExecute.
 */
package app.oilprice

import adapters.AppListAdapter
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.remote.AppListFetcher
import com.selrarix.oilthai.MainActivity
import com.selrarix.oilthai.R
import tracking.EventTracker

class AppSuggestFragment : Fragment(), AdapterView.OnItemClickListener {

    private var listView: ListView? = null
    private val TAG = "MalayLottoSectionFragment"

    override fun onResume() {
        super.onResume()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        try {
            // The position indexes MainActivity.items directly, which holds because the adapter
            // was built from that same list.
            val uri: Uri = Uri.parse("market://details?id=" + MainActivity.items!![position].packageName)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            EventTracker.logEvent("click_suggestion", "")

        } catch (e: ActivityNotFoundException) {
            // Thrown by startActivity when no installed app handles market URIs; the user gets a
            // short toast and no event is logged.
            Toast.makeText(activity, "ไม่พบ Google Play", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_app_suggess, container, false)
        listView = rootView.findViewById<View>(R.id.listView_app) as ListView
        listView!!.onItemClickListener = this
        // A null cache means no earlier load has succeeded, so this view fetches; once filled,
        // later views reuse the list without another request.
        if (MainActivity.items == null) {
            LoadAppsTask().execute()
        } else {
            val adapter = AppListAdapter(requireActivity(), R.layout.item_app_layout, MainActivity.items!!)
            listView!!.adapter = adapter
        }
        return rootView
    }

    private var loadTask: LoadAppsTask? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes (rotation, another screen) is cancelled and its
        // dialog closed, so the dialog does not outlive its activity; the next view loads again.
        loadTask?.cancel(true)
        loadTask?.progressDialog?.dismiss()
    }

    inner class LoadAppsTask() : AsyncTask<String, Void, String>() {
        var progressDialog: ProgressDialog? = null

        override fun doInBackground(vararg urls: String?): String {
            // The result is "p" on success and "np" on any exception, but onPostExecute rebinds
            // from the shared cache without looking at it.
            var result = "np"
            try {
                MainActivity.items = AppListFetcher.instance.fetchApps()

                result = "p"
            } catch (e: Exception) {

            }
            try {
                Thread.sleep(500)
            } catch (ex: InterruptedException) {
                Thread.interrupted()
            }

            return result
        }

        override fun onPostExecute(result: String) {
            try {
                // A failed fetch leaves the cache null and a detached fragment has a null
                // activity; either way the NullPointerException is caught, the list stays empty
                // and the dialog is still closed.
                val adapter = AppListAdapter(activity!!, R.layout.item_app_layout, MainActivity.items!!)
                listView!!.adapter = adapter
            } catch (e: NullPointerException) {

            }
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }

        override fun onPreExecute() {

            progressDialog = ProgressDialog(activity)
            progressDialog!!.setMessage(resources.getString(R.string.load))
            progressDialog!!.show()
            // Set on the main thread before doInBackground starts, so onDestroyView can cancel
            // this task.
            loadTask = this
        }

    }
}
