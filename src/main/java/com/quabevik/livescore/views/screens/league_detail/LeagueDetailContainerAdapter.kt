/*
 * Supplies the pages of a league detail pager and builds its tab views. Each page's fragment comes
 * from the ContainerCallback, there is one page per icon in resIcons, and only the current
 * fragment is resumed. getViewCustom builds a tab view with a tinted icon and a localized title,
 * and setViewState later recolors that same view when the selection changes.
 */
package com.quabevik.livescore.views.screens.league_detail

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

class LeagueDetailContainerAdapter(private val fm: FragmentManager, private val callback: ContainerCallback)
    : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // Fragment creation is delegated to the callback, and the state adapter may ask for the
        // same position again after it has destroyed that page.
        return callback.onTabSelected(position)
    }

    override fun getCount(): Int {
        // The page count follows the icon array, so a new page also needs a name case in
        // getNameFromIcon.
        return resIcons.size
    }

    private val resIcons = intArrayOf(
        R.drawable.ic_cup,
        R.drawable.ic_football,
        R.drawable.ic_team,
        R.drawable.ic_analytic
    )

    private fun getNameFromIcon(pos: Int): String {
        // Positions follow resIcons order, and every position from 3 upward falls to top scorers.
        return when (pos) {
            0 -> LanguageUtil.getLang().table // cup -> table
            1 -> LanguageUtil.getLang().result  // ball -> result
            2 -> LanguageUtil.getLang().fixtures // team -> fixtures
            else -> LanguageUtil.getLang().top_scorers
        }
    }

    fun getViewCustom(context: Context, pos: Int, isSelected: Boolean): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_tab_detail, null)
        val textTitle = view.findViewById<TextView>(R.id.textTitle)
        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)

        val drawable = ContextCompat.getDrawable(context, resIcons[pos])!!
        val wrapped = DrawableCompat.wrap(drawable)

        // The selected tab is tinted white and the others nav_bottom_default, and the title keeps
        // the layout's own text color here.
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, if (isSelected) R.color.white else R.color.nav_bottom_default))
        textTitle.text = getNameFromIcon(pos)
        ivIcon.setImageDrawable(wrapped)

        return view
    }

    fun setViewState(context: Context, tab: TabLayout.Tab, isSelected: Boolean) {
        // The tab must already hold the view from getViewCustom, or the !! throws.
        val textTitle = tab.customView!!.findViewById<TextView>(R.id.textTitle)
        val ivIcon = tab.customView!!.findViewById<ImageView>(R.id.ivIcon)

        val drawable = ContextCompat.getDrawable(context, resIcons[tab.position])!!
        val wrapped = DrawableCompat.wrap(drawable)

        val colorRes = if (isSelected) R.color.white else R.color.nav_bottom_default
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes))
        ivIcon.setImageDrawable(wrapped)
        // The title gets the same color as the icon.
        textTitle.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    interface ContainerCallback {
        fun onTabSelected(pos: Int): Fragment
    }
}
