/*
 * Builds a tab host with nine tabs, tagged "tab1" to "tab9", each backed by its own price fragment
 * class, and adds an ad banner to the layout. onCreateView inflates the layout and sets up the
 * FragmentTabHost on the child fragment manager. It then creates the ad view, registers the nine
 * tabs in a fixed order, selects the tab that SlashActivity.getFragmentId() returns, and colors
 * the tab strip. The host sits in a companion-object field, and runCurrentTabTask and the
 * tab-change listener dereference it with !!, so they must run after onCreateView.
 * runCurrentTabTask finds the current tab's fragment by tag and starts that fragment's load task.
 */
package app.oilprice

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TabHost
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTabHost
import ads.AdViewFactory
import com.google.android.gms.ads.AdRequest
import com.selrarix.oilthai.R
import com.selrarix.oilthai.SlashActivity

/**
 * Hosts the nine oil-price tabs and an ad banner.
 */
class MainTabsFragment : Fragment() {

    /**
     * Inflates tab_layout with no parent, so it is not attached to any container, and puts the
     * given drawable in its image view to serve as a tab indicator.
     */
    private fun createTabIndicator(context: Context, resourceId: Int): View {
        val tabIndicator: View =
            LayoutInflater.from(context).inflate(R.layout.tab_layout, null)
        val iv = tabIndicator.findViewById<View>(R.id.imageView) as ImageView
        iv.setImageResource(resourceId)
        return tabIndicator
    }

    companion object {
        /**
         * Shared by every instance of this class; each onCreateView overwrites it, so the most
         * recent one wins.
         */
        private var tabHost: FragmentTabHost? = null
    }

    fun runCurrentTabTask() {
        // Tab indices follow the order of the addTab calls: index 0 is tag tab1 and index 8 is
        // tab9; any other index yields null and nothing runs.
        val newTab = tabHost!!.currentTab
        val currentFragment: Fragment? = when (newTab) {
            0 -> childFragmentManager.findFragmentByTag("tab1")
            1 -> childFragmentManager.findFragmentByTag("tab2")
            2 -> childFragmentManager.findFragmentByTag("tab3")
            3 -> childFragmentManager.findFragmentByTag("tab4")
            4 -> childFragmentManager.findFragmentByTag("tab5")
            5 -> childFragmentManager.findFragmentByTag("tab6")
            6 -> childFragmentManager.findFragmentByTag("tab7")
            7 -> childFragmentManager.findFragmentByTag("tab8")
            8 -> childFragmentManager.findFragmentByTag("tab9")
            else -> null
        }
        // findFragmentByTag returns null when no fragment with that tag is in the child manager,
        // and then no task is started.
        if (currentFragment != null) {
            // Each cast must match the class registered for that index in onCreateView; for
            // example, index 3 is tab4, an OilWithoutNgvFragment, whose LoadPricesTask runs. A
            // mismatch throws ClassCastException. Every call creates and executes a fresh task
            // instance.
            when (newTab) {
                0 -> (currentFragment as OilPriceFragment).PriceLoadTask().execute("")
                1 -> (currentFragment as OilPriceFragment3).PriceLoadTask().execute("")
                2 -> (currentFragment as OilWithoutNgvFragment5).PriceLoadTask().execute("")
                3 -> (currentFragment as OilWithoutNgvFragment).LoadPricesTask().execute("")
                4 -> (currentFragment as OilPriceFragment2).LoadPricesTask().execute("")
                5 -> (currentFragment as OilWithoutNgvFragment2).LoadPricesTask().execute("")
                6 -> (currentFragment as OilWithoutNgvFragment3).LoadPricesTask().execute("")
                7 -> (currentFragment as OilPriceFragment4).PriceLoadTask().execute("")
                8 -> (currentFragment as OilWithoutNgvFragment4).LoadPricesTask().execute("")
            }
        }
    }

    /**
     * The highlight is taken from the host's current tab, so tabId is not consulted.
     */
    private fun onTabChanged(fragment: MainTabsFragment, tabId: String) {
        fragment.highlightSelectedTab(tabHost!!)
    }

    /**
     * Resets every indicator to backgroundColor, then paints only the current one with fontColor,
     * so exactly one tab stands out. For example, with current tab 2, children 0, 1 and 3 to 8 get
     * backgroundColor and child 2 gets fontColor.
     */
    fun highlightSelectedTab(tabHost: TabHost) {
        val tabWidget = tabHost.tabWidget
        for (i in 0 until tabWidget.childCount) {
            tabWidget.getChildAt(i).setBackgroundColor(resources.getColor(R.color.backgroundColor))
        }
        val currentTab = tabHost.currentTab
        val selectedView = tabWidget.getChildAt(currentTab)
        selectedView.setBackgroundColor(resources.getColor(R.color.fontColor))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        tabHost = view.findViewById<View>(android.R.id.tabhost) as FragmentTabHost
        // setup needs a host activity; when the fragment has none, setup is skipped.
        activity?.let { tabHost!!.setup(it, childFragmentManager, android.R.id.tabcontent) }

        // Ad creation and loading are wrapped so that any exception is only logged under the "Ads"
        // tag and the tabs are still built.
        try {
            val relativeLayout = view.findViewById<View>(R.id.adMobView) as RelativeLayout
            val adView = AdViewFactory(requireContext(), 1).create()
            relativeLayout.addView(adView)
            adView.loadAd(AdRequest.Builder().build())
        } catch (ex: Exception) {
            Log.e("Ads", "Ads error : " + ex.message)
        }

        tabHost!!.addTab(
            tabHost!!.newTabSpec("tab1").setIndicator(createTabIndicator(requireActivity(), R.drawable.oil_2)),
            OilPriceFragment::class.java, null
        )
        tabHost!!.addTab(
            tabHost!!.newTabSpec("tab2").setIndicator(createTabIndicator(requireActivity(), R.drawable.oil_1)),
            OilPriceFragment3::class.java, null
        )
        tabHost!!.addTab(
            tabHost!!.newTabSpec("tab3").setIndicator(createTabIndicator(requireActivity(), R.drawable.oil_3)),
            OilWithoutNgvFragment5::class.java, null
        )
        tabHost!!.addTab(
            tabHost!!.newTabSpec("tab4").setIndicator(createTabIndicator(requireActivity(), R.drawable.oil_4)),
            OilWithoutNgvFragment::class.java, null
        )
        tabHost!!.addTab(
            tabHost!!.newTabSpec("tab5").setIndicator(createTabIndicator(requireActivity(), R.drawable.oil_5)),
            OilPriceFragment2::class.java, null
        )
        tabHost!!.addTab(
            tabHost!!.newTabSpec("tab6").setIndicator(createTabIndicator(requireActivity(), R.drawable.oil_6)),
            OilWithoutNgvFragment2::class.java, null
        )
        tabHost!!.addTab(
            tabHost!!.newTabSpec("tab7").setIndicator(createTabIndicator(requireActivity(), R.drawable.oil_7)),
            OilWithoutNgvFragment3::class.java, null
        )
        tabHost!!.addTab(
            tabHost!!.newTabSpec("tab8").setIndicator(createTabIndicator(requireActivity(), R.drawable.oil_8)),
            OilPriceFragment4::class.java, null
        )
        tabHost!!.addTab(
            tabHost!!.newTabSpec("tab9").setIndicator(createTabIndicator(requireActivity(), R.drawable.oil_9)),
            OilWithoutNgvFragment4::class.java, null
        )
        // Registered only after all nine tabs exist, so adding tabs does not trigger highlighting.
        tabHost!!.setOnTabChangedListener { tag -> onTabChanged(this, tag) }
        // The returned value is used directly as a tab index into the nine tabs added above.
        tabHost!!.setCurrentTab(SlashActivity.getFragmentId())
        // Called directly because setCurrentTab does not notify the listener when the requested
        // index is already current, such as 0. Without this call, no tab would be highlighted at
        // start.
        highlightSelectedTab(tabHost!!)

        return view
    }
}
