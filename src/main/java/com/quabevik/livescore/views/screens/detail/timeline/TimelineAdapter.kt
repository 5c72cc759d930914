/*
 * Shows a match timeline in a RecyclerView, one row per Timeline item. Each row puts its event on
 * the home or the away side, depending on whether away_event is empty. It adds a second
 * substitution line when awayModel is set, shows a footer only on the last row, and alternates the
 * row background by position.
 */
package com.quabevik.livescore.views.screens.detail.timeline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quabevik.livescore.R
import com.quabevik.livescore.models.Timeline
import com.quabevik.livescore.utils.Utils

/**
 * The list is read by getItemCount and also by the inner ViewHolder, which uses its size to find
 * the last row.
 */
class TimelineAdapter(private val list: List<Timeline>) :
    RecyclerView.Adapter<TimelineAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_match_timeline, parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(list[position])
    }

    /**
     * Declared inner so setData can reach the adapter's list.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val homePlayer: TextView = view.findViewById(R.id.event_home_player)
        private val awayPlayer: TextView = view.findViewById(R.id.event_away_player)

        private val textHomeSub: TextView = view.findViewById(R.id.textHomeSub)
        private val textAwaySub: TextView = view.findViewById(R.id.textAwaySub)

        private val homeIcon: ImageView = view.findViewById(R.id.event_img_type)
        private val awayIcon: ImageView = view.findViewById(R.id.event_img_type_away)

        private val time: TextView = view.findViewById(R.id.event_time_home)
        private val group_sub_home: View = view.findViewById(R.id.group_sub_home)
        private val group_sub_away: View = view.findViewById(R.id.group_sub_away)
        private val gFooter: View = view.findViewById(R.id.gFooter)

        /**
         * Recycled holders keep the visibility of their previous item, so each branch sets every
         * side-specific view explicitly, either visible or gone.
         */
        fun setData(data: Timeline) {
            time.text = data.minute

            // An empty away_event marks a home event. For example, home_event "Smith" with
            // away_event "" shows Smith on the home side and hides all away views.
            if (data.away_event == "") {
                Utils.gone(awayPlayer)
                Utils.gone(awayIcon)
                Utils.gone(group_sub_away)
                Utils.visible(homePlayer)
                Utils.visible(homeIcon)
                homePlayer.text = data.home_event
                setIconState(data.event_type, homeIcon)

                // awayModel holds the paired substitution line. On the home side its home_event is
                // shown, and on the away side its away_event.
                if (data.awayModel != null) {
                    Utils.visible(group_sub_home)
                    textHomeSub.text = data.awayModel!!.home_event
                } else Utils.gone(group_sub_home)
            } else {
                Utils.gone(homePlayer)
                Utils.gone(homeIcon)
                Utils.gone(group_sub_home)
                Utils.visible(awayPlayer)
                Utils.visible(awayIcon)
                awayPlayer.text = data.away_event
                setIconState(data.event_type, awayIcon)

                if (data.awayModel != null) {
                    Utils.visible(group_sub_away)
                    textAwaySub.text = data.awayModel!!.away_event
                } else Utils.gone(group_sub_away)
            }

            // With 5 items, only position 4 shows the footer.
            if (adapterPosition == list.size - 1) {
                Utils.visible(gFooter)
            } else Utils.gone(gFooter)

            // Positions 0, 2 and 4 use itemBgEven, and 1 and 3 use itemBgOdd.
            val bgColor = if (adapterPosition % 2 == 0) R.color.itemBgEven else R.color.itemBgOdd
            view.setBackgroundColor(ContextCompat.getColor(view.context, bgColor))


        }

        /**
         * Maps the event_type string to a drawable. "penalty" and "penalty_off" share one icon,
         * and any unlisted type gets ic_football_out.
         */
        private fun setIconState(event: String, iv: ImageView) {
            var res: Int = R.drawable.goal_penalty
            when (event) {

                "goal" -> res = R.drawable.goal_black
                "yellow_card" -> res = R.drawable.yellow_card
                "red_card" -> res = R.drawable.red_card
                "penalty_off" -> res = R.drawable.goal_penalty
                "own_goal" -> res = R.drawable.goal_red
                "substitution_in" -> res = R.drawable.ic_football_in
                "two_yellows" -> res = R.drawable.two_yellows

                "penalty" -> res = R.drawable.goal_penalty
                else -> res = R.drawable.ic_football_out
            }
            iv.setImageResource(res)
        }

    }
}
