/*
 * Renders a plain league standings table, one row per Round, showing rank, club name, matches
 * played, wins, draws, losses, goals and points. The adapter inflates one row layout for each
 * holder and binds list[position] into it, while the holder looks up all of its TextViews once so
 * that each bind only assigns text. Row rank and background stripe both come from the holder's
 * adapter position, so the list has to be in table order already.
 */
package com.quabevik.livescore.views.screens.detail.table

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quabevik.livescore.R
import com.quabevik.livescore.models.Round

/**
 * The list is shown exactly as given, since nothing here sorts or reorders it.
 */
class MatchTableAdapter(val list: List<Round>) : RecyclerView.Adapter<MatchTableAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View = LayoutInflater.from(parent.context).inflate(R.layout.item_match_table, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(list[position])
    }

    class ViewHolder : RecyclerView.ViewHolder {
        val view : View
        private val textOrdinal : TextView
        private val textName : TextView
        private val textMP : TextView
        private val textW : TextView
        private val textD : TextView
        private val textL : TextView
        private val textTotal : TextView
        private val textPT : TextView

        /**
         * Views are resolved once here, and setData then reuses them each time the holder is
         * recycled.
         */
        constructor(view: View) : super(view) {
            this.view = view
            textOrdinal = view.findViewById<TextView>(R.id.textOrdinal)
            textName = view.findViewById<TextView>(R.id.textName)
            textMP = view.findViewById<TextView>(R.id.textMP)
            textW = view.findViewById<TextView>(R.id.textW)
            textD = view.findViewById<TextView>(R.id.textD)
            textL = view.findViewById<TextView>(R.id.textL)
            textTotal = view.findViewById<TextView>(R.id.textTotal)
            textPT = view.findViewById<TextView>(R.id.textPT)
        }

        fun setData(data: Round) {
            // Even positions get itemBgEven and odd ones get itemBgOdd, so rows 0 and 2 share a
            // colour. The colour is set on every bind because a recycled view keeps its previous
            // background.
            val bgRes = if (adapterPosition % 2 == 0) R.color.itemBgEven else R.color.itemBgOdd
            view.setBackgroundColor(ContextCompat.getColor(view.context, bgRes))

            // Rank is the position plus one, so position 0 shows "1".
            textOrdinal.text = "${adapterPosition + 1}"
            textName.text = data.football_club_name
            textMP.text = data.total_match
            textW.text = data.total_win
            textD.text = data.total_draw
            textL.text = data.total_lose
            textTotal.text = data.goal
            textPT.text = data.point
        }
    }
}
