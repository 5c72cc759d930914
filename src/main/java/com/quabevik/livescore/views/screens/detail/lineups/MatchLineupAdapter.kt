/*
 * Shows lineup rows in a RecyclerView, one home player and one away player side by side on each
 * row. The adapter only reads its list by position. The ViewHolder alternates the row background
 * by position. On rows flagged as a header, it also shows the group title and a divider line whose
 * colour depends on the group type.
 */
package com.quabevik.livescore.views.screens.detail.lineups

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quabevik.livescore.R
import com.quabevik.livescore.models.LineupGroupModel
import com.quabevik.livescore.models.TYPE_OFF
import com.quabevik.livescore.utils.Utils

class MatchLineupAdapter(val list: List<LineupGroupModel>) :
    RecyclerView.Adapter<MatchLineupAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchLineupAdapter.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_formation, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: MatchLineupAdapter.ViewHolder, position: Int) {
        holder.setData(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val header: View = view.findViewById(R.id.gTitle)
        private val playerOff: TextView = view.findViewById(R.id.playerHome)
        private val playerSub: TextView = view.findViewById(R.id.playerAway)
        private val line: View = view.findViewById(R.id.line)
        private val title: TextView = view.findViewById(R.id.textHeader)

        fun setData(data: LineupGroupModel) {
            // Odd positions get itemBgEven and even positions get itemBgOdd. For example, position
            // 0 is itemBgOdd and position 1 is itemBgEven, so neighbouring rows always differ.
            val bg = if (adapterPosition % 2 != 0) R.color.itemBgEven else R.color.itemBgOdd
            view.setBackgroundColor(ContextCompat.getColor(view.context, bg))

            // Non-header rows hide the header explicitly, so a recycled holder that once showed a
            // header does not keep showing it.
            if (data.isHeader) {
                Utils.visible(header)
                // TYPE_OFF is the starting group and is drawn with lineOff; every other type uses
                // lineSub.
                val color = if (data.type == TYPE_OFF) R.color.lineOff else R.color.lineSub
                line.setBackgroundColor(ContextCompat.getColor(view.context, color))
                title.text = data.headerName
            } else Utils.gone(header)

            // A null home or away player leaves that side blank, which happens on the extra rows
            // when one team has fewer players in the group.
            playerOff.text = data.home?.name
            playerSub.text = data.away?.name
        }
    }
}
