/*
 * Binds a list of top-scorer entries to striped rows. The list is held by reference: its owner
 * changes the list and then calls notifyDataSetChanged to redraw. Each row's rank and background
 * colour come from its position in the list, not from the model.
 */
package com.quabevik.livescore.views.screens.league_detail.top_score

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quabevik.livescore.R
import com.quabevik.livescore.models.LeagueTopScoreModel
import com.quabevik.livescore.utils.Logger

class LeagueTopScoreAdapter(val list: List<LeagueTopScoreModel>) : RecyclerView.Adapter<LeagueTopScoreAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_league_top_score, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(list[position])
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val textOrdinal: TextView = view.findViewById(R.id.textOrdinal)
        private val textName: TextView = view.findViewById(R.id.textName)
        private val textTeam: TextView = view.findViewById(R.id.textTeam)
        private val textGoal: TextView = view.findViewById(R.id.textGoal)
        private val textPen: TextView = view.findViewById(R.id.textPen)
        private val textTopGoal: TextView = view.findViewById(R.id.textTopGoal)

        @SuppressLint("SetTextI18n")
        fun setData(data: LeagueTopScoreModel) {
            try {
                // Position 0 gets itemBgEven and rank "1"; position 1 gets itemBgOdd and rank "2".
                val resId = if (adapterPosition % 2 == 0) R.color.itemBgEven else R.color.itemBgOdd
                view.setBackgroundColor(ContextCompat.getColor(view.context, resId))
                // The rank is position + 1, so the shown order depends entirely on the order of
                // the list.
                textOrdinal.text = (adapterPosition + 1).toString()
                textName.text = data.name_player
                textTeam.text = data.team
                textGoal.text = data.number_goals
                textPen.text = data.number_penalties
                textTopGoal.text = data.number_first_goals
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }
    }
}
