/*
 * Fills a league table with one row per RankingRound, showing rank, club name and totals of
 * matches, wins, draws, losses, goals and points on alternating backgrounds. The rank is derived
 * from the row's position rather than read from the data, so the list must already be in table
 * order. ViewHolder is nested, not inner, because it needs nothing from the adapter.
 */
package com.quabevik.livescore.views.screens.detail.table

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quabevik.livescore.R
import com.quabevik.livescore.models.RankingRound

class MatchTableRoundAdapter(val list: List<RankingRound>) : RecyclerView.Adapter<MatchTableRoundAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_match_table, parent, false))
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(list[position])
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val textOrdinal: TextView = view.findViewById(R.id.textOrdinal)
        private val textName: TextView = view.findViewById(R.id.textName)
        private val textMP: TextView = view.findViewById(R.id.textMP)
        private val textW: TextView = view.findViewById(R.id.textW)
        private val textD: TextView = view.findViewById(R.id.textD)
        private val textL: TextView = view.findViewById(R.id.textL)
        private val textTotal: TextView = view.findViewById(R.id.textTotal)
        private val textPT: TextView = view.findViewById(R.id.textPT)
        fun setData(data: RankingRound) {
            // Even positions get itemBgEven and odd ones get itemBgOdd.
            val color: Int = if (adapterPosition % 2 == 0) R.color.itemBgEven else R.color.itemBgOdd
            view.setBackgroundColor(ContextCompat.getColor(view.context, color))

            // Position 0 shows rank 1, and position 4 shows rank 5.
            textOrdinal.text = (adapterPosition + 1).toString()
            textName.text = data.football_club_name
            // The totals are put into the views as they are, with no formatting.
            textMP.text = data.total_match
            textW.text = data.total_win
            textD.text = data.total_draw
            textL.text = data.total_lose
            textTotal.text = data.total_goal
            textPT.text = data.total_point
        }
    }
}
