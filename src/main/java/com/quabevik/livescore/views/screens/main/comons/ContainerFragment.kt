/*
 * Hosts a day-by-day pager backed by ContainerAdapter and a TabLayout whose tabs get custom
 * two-line views. It also acts as the adapter's callback, choosing each day's fragment from the
 * type stored in its arguments. initData wires the adapter, pager and tabs, starts on today's page
 * and inflates a custom view for every tab. After a short delay it selects today's tab and styles
 * it. setCustomTabSelected and setCustomTabUnselected recolor a tab and its direct neighbours, and
 * they dereference each tab's custom view with !!, so they must not run before the inflating loop.
 */
package com.quabevik.livescore.views.screens.main.comons

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.quabevik.livescore.R
import com.quabevik.livescore.utils.postDelayed
import com.quabevik.livescore.views.base.BaseFragment
import com.quabevik.livescore.views.screens.main.odds.OddFragment
import com.quabevik.livescore.views.screens.main.scores.FootballFragment
import kotlinx.android.synthetic.main.fragment_container.view.*

class ContainerFragment : BaseFragment(), ContainerAdapter.ContainerCallback {
    // Screen types: 1 to 4 show football lists, and any other value falls through to odds.
    companion object {
        const val TYPE_LIVE_SCORE = 1
        const val TYPE_LIVE_SCORE_LIVE = 2
        const val TYPE_FIXTURES = 3
        const val TYPE_RESULT = 4
        const val TYPE_ODDS = 5

        /**
         * Sets the "type" argument that initData reads with arguments!!; a fragment created
         * without these arguments would throw there.
         */
        fun newInstance(type: Int): Fragment {
            return ContainerFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
        }
    }

    private lateinit var containerAdapter: ContainerAdapter
    private var type = 0
    override fun getLayoutRes() = R.layout.fragment_container

    override fun initView(view: View) {

    }

    override fun initData() {
        type = arguments!!.getInt("type")
        containerAdapter = ContainerAdapter(childFragmentManager, this)
        view!!.pagerDay.adapter = containerAdapter
        // 30 / 2 - 1 = 14, the adapter position whose day offset is 0, which is today.
        val index = containerAdapter.count / 2 - 1
        view!!.pagerDay.setCurrentItem(index, false)
        // Keeps one day on each side of the current page alive in the pager.
        view!!.pagerDay.offscreenPageLimit = 1
        view!!.tabDay.setupWithViewPager(view!!.pagerDay)


        // Posted rather than run at once, so by the time it runs the loop below has already given
        // every tab its custom view. The null check skips the work if the view is gone by then.
        postDelayed({
            if (view?.tabDay != null) {
                val tab = view!!.tabDay.getTabAt(index)
                tab!!.select()
                setCustomTabSelected(index)
            }
        }, 150L)

        val pageCount = containerAdapter.count
        // Replaces each tab's default view with item_tab_score, titled by getPageTitle. These tabs
        // exist only because setupWithViewPager ran above.
        for (i in 0 until pageCount) {
            val customTab =
                LayoutInflater.from(context).inflate(R.layout.item_tab_score, null)
            val textView = customTab.findViewById<TextView>(R.id.textTitle)
            textView.text = containerAdapter.getPageTitle(i)
            val tab = view!!.tabDay.getTabAt(i)
            if (tab != null) {
                tab.customView = customTab
            }
        }

        // Add listener to handle tab selection events
        view!!.tabDay.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Handle tab selection

                setCustomTabSelected(tab!!.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // When the old tab is next to the new one, the colors set here end up correct only
                // if onTabSelected runs afterwards and overwrites them.
                setCustomTabUnselected(tab!!.position)

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

    }

    // Restores the 12sp unselected look and resets both neighbours to unselectedTab. The bounds
    // checks keep position - 1 and position + 1 within 0..count - 1.
    fun setCustomTabUnselected(position: Int) {
        val tabOne = view!!.tabDay.getTabAt(position)!!.customView!!
        val viewOne = tabOne.findViewById<TextView>(R.id.textTitle)
        viewOne.setTextColor(ContextCompat.getColor(context!!, R.color.unselectedTab))
        viewOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        if (position > 0) {
            val tabOneBefore = view!!.tabDay.getTabAt(position - 1)!!.customView!!
            val viewOneBefore = tabOneBefore.findViewById<TextView>(R.id.textTitle)
            viewOneBefore.setTextColor(ContextCompat.getColor(context!!, R.color.unselectedTab))
        }

        // if position < max tab
        if (position < containerAdapter.count - 1) {
            val tabOneAfter = view!!.tabDay.getTabAt(position + 1)!!.customView!!
            val viewOneAfter = tabOneAfter.findViewById<TextView>(R.id.textTitle)
            viewOneAfter.setTextColor(ContextCompat.getColor(context!!, R.color.unselectedTab))
        }



    }

    // Marks the tab at position as selected at 14sp and tints its direct neighbours with
    // aroundTab. For position 0, only tab 1 is tinted because there is no tab before it.
    fun setCustomTabSelected(position: Int) {
        val tabOne = view!!.tabDay.getTabAt(position)!!.customView!!
        val viewOne = tabOne.findViewById<TextView>(R.id.textTitle)
        viewOne.setTextColor(ContextCompat.getColor(context!!, R.color.selectedTab))
        viewOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

        // if position > 0
        if (position > 0) {
            val tabOneBefore = view!!.tabDay.getTabAt(position - 1)!!.customView!!
            val viewOneBefore = tabOneBefore.findViewById<TextView>(R.id.textTitle)
            viewOneBefore.setTextColor(ContextCompat.getColor(context!!, R.color.aroundTab))

        }

        // if position < max tab
        if (position < containerAdapter.count - 1) {
            val tabOneAfter = view!!.tabDay.getTabAt(position + 1)!!.customView!!
            val viewOneAfter = tabOneAfter.findViewById<TextView>(R.id.textTitle)
            viewOneAfter.setTextColor(ContextCompat.getColor(context!!, R.color.aroundTab))

        }



    }


    // Called through the adapter's getItem, where day is that page's day-month-year string.
    override fun onPageSelected(day: String): Fragment {
        return when (type) {
            TYPE_LIVE_SCORE,
            TYPE_LIVE_SCORE_LIVE,
            TYPE_FIXTURES,
            TYPE_RESULT -> FootballFragment.newInstance(type, day)
            else -> OddFragment.newInstance(day)
        }

    }


}
