/*
 * Pager adapter for the match detail tabs. It provides one page for each entry in resIcons, and
 * ContainerCallback creates the fragment for each position. getViewCustom builds the custom
 * icon-and-title view for a tab. setViewState later re-tints that view when the tab's selection
 * changes, so it only works on tabs whose custom view came from getViewCustom.
 */
package com.quabevik.livescore.views.screens.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.quabevik.livescore.R
import com.quabevik.livescore.utils.LanguageUtil

class MatchContainerAdapter(private val fm: FragmentManager, private val callback: ContainerCallback)
    : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    interface ContainerCallback {
        fun onTabSelected(pos: Int): Fragment
    }

    /**
     * The order matters: each index selects both the tab icon and, through getNameFromIcon, the
     * tab title.
     */
    private val resIcons: IntArray = intArrayOf(R.drawable.ic_team, R.drawable.ic_play, R.drawable.ic_analytic, R.drawable.ic_cup, R.drawable.ic_notify, R.drawable.ic_football)

    override fun getItem(position: Int): Fragment {
        return callback.onTabSelected(position)
    }

    override fun getCount(): Int {
        return resIcons.size
    }

    private fun getNameFromIcon(context: Context, pos: Int): String {
        // Positions 0 to 4 have their own titles. Position 5, like any other value, gets the alert
        // title.
        return when (pos) {
            0 -> LanguageUtil.getLang().detail
            1 -> LanguageUtil.getLang().line_up
            2 -> LanguageUtil.getLang().match_stats
            3 -> LanguageUtil.getLang().form
            4 -> LanguageUtil.getLang().table
            else -> LanguageUtil.getLang().alert
        }
    }

    fun getViewCustom(context:Context, pos: Int, isSelected: Boolean) : View {
        // Because the parent is null, the root layout params in the XML are not applied, and the
        // view is left unattached for the tab to host.
        val view = LayoutInflater.from(context).inflate(R.layout.item_tab_detail, null)
        val header = view.findViewById<TextView>(R.id.textTitle)
        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resIcons[pos])!!)
        // Selected tabs are tinted white and unselected tabs get nav_bottom_default. setViewState
        // uses the same colours, so the initial and later states match.
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, if (isSelected) R.color.white else R.color.nav_bottom_default))
        header.text = getNameFromIcon(context, pos)
        ivIcon.setImageDrawable(drawable)
        return view
    }

    fun setViewState(context: Context, tab: TabLayout.Tab, isSelected: Boolean){
        // customView must already be set, for example from getViewCustom, or this assertion
        // throws. Only the colours change here, and the title text stays as built.
        val header = tab.customView!!.findViewById<TextView>(R.id.textTitle)
        val ivIcon = tab.customView!!.findViewById<ImageView>(R.id.ivIcon)
        val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resIcons[tab.position])!!)
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, if (isSelected) R.color.white else R.color.nav_bottom_default))
        ivIcon.setImageDrawable(drawable)
        header.setTextColor(ContextCompat.getColor(context, if (isSelected) R.color.white else R.color.nav_bottom_default))
    }
}
