/*
 * Renders group-stage standings from a flat list of Fc rows, some of which also open a group. Each
 * bound row sets an alternating background, shows or hides its group header according to
 * isHeaderMode, and fills the table columns. Rank comes from each item's ordinal rather than its
 * list position, so numbering can restart inside each group.
 */
package com.quabevik.livescore.views.screens.detail.table

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quabevik.livescore.R
import com.quabevik.livescore.models.Fc
import com.quabevik.livescore.utils.Utils

class MatchTableGroupAdapter(val list: List<Fc>) : RecyclerView.Adapter<MatchTableGroupAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View = LayoutInflater.from(parent.context).inflate(R.layout.item_match_table_group, parent, false)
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
        private val gHeader : View
        private val textGroup : TextView
        private val textOrdinal : TextView
        private val textName : TextView
        private val textMP : TextView
        private val textW : TextView
        private val textD : TextView
        private val textL : TextView
        private val textTotal : TextView
        private val textPT : TextView

        constructor(view: View) : super(view) {
            this.view = view
            gHeader = view.findViewById(R.id.gHeader)
            textGroup = view.findViewById(R.id.textGroup)
            textOrdinal = view.findViewById(R.id.textOrdinal)
            textName = view.findViewById(R.id.textName)
            textMP = view.findViewById(R.id.textMP)
            textW = view.findViewById(R.id.textW)
            textD = view.findViewById(R.id.textD)
            textL = view.findViewById(R.id.textL)
            textTotal = view.findViewById(R.id.textTotal)
            textPT = view.findViewById(R.id.textPT)
        }

        fun setData(data: Fc) {
            // Striping follows the position across the whole list, not the position within a
            // group.
            val bgRes = if (adapterPosition % 2 == 0) R.color.itemBgEven else R.color.itemBgOdd
            view.setBackgroundColor(ContextCompat.getColor(view.context, bgRes))

            // Both branches set visibility because a recycled view may still show a header from an
            // earlier row.
            if (data.isHeaderMode) {
                Utils.visible(gHeader)
                textGroup.text = data.name
            } else {
                Utils.gone(gHeader)
            }

            // The ordinal is filled in by the fragment when it flattens the groups.
            textOrdinal.text = "${data.ordinal}"
            textName.text = data.fc_name
            textMP.text = data.total_match
            textW.text = data.total_win
            textD.text = data.total_draw
            textL.text = data.total_lose
            // The goal column is goals scored minus goals conceded, so "12" and "7" give "5". Both
            // strings must parse as integers, and a negative difference keeps its minus sign.
            textTotal.text = (data.total_goal.toInt() - data.total_goal_lose.toInt()).toString()
            textPT.text = data.point
        }
    }
}
