/*
 * Turns each Odd in a flat list into one item_odd row, and shows the league header block only on
 * rows marked isHeader. Each ViewHolder finds its views once, and setData writes every field on
 * each bind. Because holders are reused, every bind sets each visibility and colour in both
 * branches, so nothing left over from an earlier row shows through. The adapter reads the list it
 * was given without copying it, so the owner must call a notify method after changing it.
 */
package com.quabevik.livescore.views.screens.main.odds

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quabevik.livescore.R
import com.quabevik.livescore.models.Odd
import com.quabevik.livescore.utils.ImageLoader
import com.quabevik.livescore.utils.Utils

/**
 * The fragment passes its MutableList here and changes it later, so this read-only view always
 * shows the current contents.
 */
class OddsAdapter(val list: List<Odd>) : RecyclerView.Adapter<OddsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_odd, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(list[position])
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val headerLeague: View = view.findViewById(R.id.headerLeague)
        private val ivFlag: ImageView = view.findViewById(R.id.ivFlag)
        private val textLeague: TextView = view.findViewById(R.id.textLeague)
        private val homeName: TextView = view.findViewById(R.id.homeName)
        private val awayName: TextView = view.findViewById(R.id.awayName)
        private val resultTime: TextView = view.findViewById(R.id.resultTime)
        private val homeHandicap: TextView = view.findViewById(R.id.homeHandicap)
        private val awayHandicap: TextView = view.findViewById(R.id.awayHandicap)
        private val resultHandicap: TextView = view.findViewById(R.id.resultHandicap)
        private val homeOverUnder: TextView = view.findViewById(R.id.homeOverUnder)
        private val awayOverUnder: TextView = view.findViewById(R.id.awayOverUnder)
        private val resultOverUnder: TextView = view.findViewById(R.id.resultOverUnder)
        private val home1x2: TextView = view.findViewById(R.id.home1x2)
        private val away1x2: TextView = view.findViewById(R.id.away1x2)
        private val result1x2: TextView = view.findViewById(R.id.result1x2)

        fun setData(data: Odd) {
            // Both branches set the header visibility, because a reused holder may have shown a
            // header for an earlier row.
            if (data.isHeader) {
                Utils.visible(headerLeague)
                textLeague.text = data.league_name
                ImageLoader.load(data.league_logo, ivFlag)
            } else {
                Utils.gone(headerLeague)
            }

            homeName.text = data.home_club_name
            homeName.isSelected = true
            awayName.text = data.away_club_name
            awayName.isSelected = true

            // The value is multiplied by 1000 before it reaches getMatchTime, so a time_start of
            // 1500 is passed as 1500000.
            resultTime.text = Utils.getMatchTime(data.time_start.toLong() * 1000)

            // Each odds group fills its three cells in a fixed order, and for the handicap the
            // middle cell gets asia_ratio.
            homeHandicap.text = data.asia_home
            awayHandicap.text = data.asia_ratio
            resultHandicap.text = data.asia_away

            homeOverUnder.text = data.above_goal_ratio
            awayOverUnder.text = data.total_goal_ratio
            resultOverUnder.text = data.under_goal_ratio

            home1x2.text = data.home_win_europe_ratio
            away1x2.text = data.draw_europe_ratio
            result1x2.text = data.home_lose_europe_ratio

            val red = ContextCompat.getColor(view.context, R.color.red)
            val def = ContextCompat.getColor(view.context, R.color.default_text)
            // Any asia_side other than "home", including null, turns the away handicap and
            // over/under cells red. The 1x2 cells are never recoloured here.
            if (data.asia_side == "home") {
                homeHandicap.setTextColor(red)
                homeOverUnder.setTextColor(red)

                awayHandicap.setTextColor(def)
                awayOverUnder.setTextColor(def)
            } else {
                homeHandicap.setTextColor(def)
                homeOverUnder.setTextColor(def)

                awayHandicap.setTextColor(red)
                awayOverUnder.setTextColor(red)
            }
        }

    }
}
