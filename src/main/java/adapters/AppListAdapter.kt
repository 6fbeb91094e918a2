/*
 * Binds each AppItem to a row inflated from the given layout resource. It fills the row's name and
 * detail texts and sets both in the application's shared typeface. The row layout must contain
 * txt_app_name and txt_app_detail.
 */
package adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.model.AppItem
import com.selrarix.oilthai.MyApplication
import com.selrarix.oilthai.R

/**
 * Shows each suggested app's name and detail in the given row layout.
 */
class AppListAdapter(private val activity: Activity, private val resource: Int, items: List<AppItem>) :
    ArrayAdapter<AppItem>(activity, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled row when the list offers one. Otherwise it inflates without
        // attaching, because the ListView adds the row to the parent itself.
        val view = convertView ?: activity.layoutInflater.inflate(resource, parent, false)
        val item = getItem(position)!!
        val name = view.findViewById<TextView>(R.id.txt_app_name)
        val detail = view.findViewById<TextView>(R.id.txt_app_detail)
        name.text = item.name
        detail.text = item.detail
        name.typeface = MyApplication.typeface
        detail.typeface = MyApplication.typeface
        return view
    }
}
