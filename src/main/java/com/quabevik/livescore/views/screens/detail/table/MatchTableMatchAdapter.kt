/*
 * Lists RankingMatch rows with score, club names and a formatted start date on alternating
 * backgrounds, and opens the match detail screen when a row is tapped. The adapter inflates
 * item_match_table_match for each holder and binds each row through setData. A tap copies the
 * row's fields into a Matches object, adds the adapter's leagueId and leagueName, and passes it to
 * goToDetail on the row's context.
 */
package com.quabevik.livescore.views.screens.detail.table

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quabevik.livescore.R
import com.quabevik.livescore.models.Matches
import com.quabevik.livescore.models.RankingMatch
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.utils.goToDetail

class MatchTableMatchAdapter(val list: List<RankingMatch>, val leagueId: String, val leagueName: String) : RecyclerView.Adapter<MatchTableMatchAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_match_table_match, parent, false))
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(list[position])
    }


    /**
     * Inner so that the click listener can read the adapter's list, leagueId and leagueName.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val textScores: TextView = view.findViewById(R.id.textScores)
        private val textHome: TextView = view.findViewById(R.id.textHome)
        private val textAway: TextView = view.findViewById(R.id.textAway)
        private val textDate: TextView = view.findViewById(R.id.textDate)

        init {
            // Set once per holder, not on each bind; the row is looked up by adapterPosition at
            // tap time, so it still matches after the holder is rebound to another item.
            view.setOnClickListener {
                val data = list[adapterPosition]
                val matches = Matches(
                        away_club_name = data.away_club_name,
                        away_goal = data.away_goal,
                        first_time_away_goal = data.first_time_away_goal,
                        first_time_home_goal = data.first_time_home_goal,
                        home_club_name = data.home_club_name,
                        home_goal = data.home_goal,
                        id = data.id,
                        is_finish = data.is_finish,
                        is_postponed = data.is_postponed,
                        time_start = data.time_start
                )
                // Both league fields come from the adapter, so every row this adapter shows opens
                // with the same league.
                matches.leagueId = leagueId
                matches.leagueName = leagueName
                view.context.goToDetail(matches)
            }
        }

        fun setData(data: RankingMatch) {
            try {
                // Even positions such as 0 get itemBgEven, and odd ones such as 3 get itemBgOdd.
                val color: Int = if (adapterPosition % 2 == 0) R.color.itemBgEven else R.color.itemBgOdd
                view.setBackgroundColor(ContextCompat.getColor(view.context, color))
                textScores.text = "${data.home_goal}-${data.away_goal}"
                textHome.text = data.home_club_name
                textAway.text = data.away_club_name
                // time_start is parsed and multiplied by 1000 before formatting, so "90" becomes
                // 90000; text that is not a number throws and is caught below.
                textDate.text = Utils.getMatchDate(data.time_start.toLong() * 1000)
            } catch (e: Exception) {
                // Errors are only logged; views set before the failing line keep their new text,
                // and later ones keep what the recycled row showed before.
                Logger.e(e.toString())
            }
        }
    }
}
