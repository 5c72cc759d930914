/*
 * Shows each MatchStat as one row holding the stat name, both sides' values as text, and two
 * progress bars that split 100 between home and away. onCreateViewHolder inflates the row layout,
 * and onBindViewHolder passes the item at that position to ViewHolder.setData.
 */
package com.quabevik.livescore.views.screens.detail.stats

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quabevik.livescore.R
import com.quabevik.livescore.models.MatchStat
import com.quabevik.livescore.utils.Logger

class MatchStatsAdapter(val list: List<MatchStat>) : RecyclerView.Adapter<MatchStatsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_stats, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(list[position])
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val textType: TextView = view.findViewById(R.id.textType)
        private val home: TextView = view.findViewById(R.id.home)
        private val away: TextView = view.findViewById(R.id.away)
        private val pHomeValue: ProgressBar = view.findViewById(R.id.pHomeValue)
        private val pAwayValue: ProgressBar = view.findViewById(R.id.pAwayValue)

        fun setData(data: MatchStat) {
            try {
                textType.text = data.stats
                home.text = data.home_value
                away.text = data.away_value
                // Both bars are reset first, so a row whose split can't be computed shows its
                // texts with empty bars and not the old split of a recycled row. For example, "0"
                // and "0" divide by zero and land in the catch, leaving both bars at 0.
                pHomeValue.progress = 0
                pAwayValue.progress = 0
                // Home share of the combined values, in percent
                val ratio = (data.home_value.replace("%", "").toInt() * 100).div((data.home_value.replace("%", "").toInt() + data.away_value.replace("%", "").toInt()))
                // The "%" signs are stripped and the result is floored by integer division. For
                // example, "3" and "4" give 300/7 = 42, so away gets the remaining 58 and the two
                // bars always add up to 100.
                pHomeValue.progress = ratio
                pAwayValue.progress = 100 - ratio
            } catch (e : Exception) {
                Logger.e(e.toString())
            }
        }
    }
}
