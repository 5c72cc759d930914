/*
 * Binds a list of Form rows into RecyclerView items showing the score, both clubs, the start date
 * and a W/D/L badge, with an optional section header above a row. The adapter keeps a reference to
 * the list it is given rather than a copy, so rows added or cleared by its owner appear after the
 * owner calls notifyDataSetChanged. Tapping a row builds a Matches object from that row plus the
 * adapter's league id and name, then opens the detail screen only when the network check passes.
 */
package com.quabevik.livescore.views.screens.detail.form

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quabevik.livescore.R
import com.quabevik.livescore.models.Form
import com.quabevik.livescore.models.Matches
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.utils.goToDetail

/**
 * leagueId and leagueName are not shown in the rows; they are only copied onto the Matches object
 * built when a row is tapped.
 */
class MatchFormAdapter(val list: List<Form>, val leagueId: String, val leagueName: String) : RecyclerView.Adapter<MatchFormAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_form, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(list[position])
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val textHeader = view.findViewById<TextView>(R.id.textHeader)
        private val textScores = view.findViewById<TextView>(R.id.textScores)
        private val textHome = view.findViewById<TextView>(R.id.textHome)
        private val textAway = view.findViewById<TextView>(R.id.textAway)
        private val textDate = view.findViewById<TextView>(R.id.textDate)
        private val textStatus = view.findViewById<TextView>(R.id.textStatus)

        fun setData(data: Form) {
            try {
                // Backgrounds alternate by position, so position 0 gets the even colour, position
                // 1 the odd one, position 2 the even one again.
                val color = if (adapterPosition % 2 == 0) R.color.itemBgEven else R.color.itemBgOdd
                view.setBackgroundColor(ContextCompat.getColor(view.context, color))

                // Only rows flagged as headers show the header view; every other row hides it, so
                // a recycled holder never keeps an earlier row's header.
                if (data.isHeaderMode) {
                    Utils.visible(textHeader)
                    textHeader.text = data.leagueName
                } else {
                    Utils.gone(textHeader)
                }
                textScores.text = "${data.home_goal}-${data.away_goal}"
                textHome.text = data.home_club_name
                textAway.text = data.away_club_name
                // time_start holds seconds as a string and is scaled to milliseconds for the date
                // formatter, so "90" becomes 90000.
                val milisecond: Long = (data.time_start.toLong() * 1000)
                textDate.text = Utils.getMatchDate(milisecond)

                // Result is shown from the viewpoint of the team named in homeName
                if (data.homeName == data.home_club_name) {
                    // Here the viewpoint team played at home, so with home_goal "2" and away_goal
                    // "1" the badge reads W.
                    when {
                        data.home_goal.toInt() > data.away_goal.toInt() -> {
                            textStatus.text = "W"
                            textStatus.setBackgroundResource(R.drawable.corner_score_win)
                        }
                        data.home_goal.toInt() == data.away_goal.toInt() -> {
                            textStatus.text = "D"
                            textStatus.setBackgroundResource(R.drawable.corner_score_draw)
                        }
                        else -> {
                            textStatus.text = "L"
                            textStatus.setBackgroundResource(R.drawable.corner_score_lose)
                        }
                    }
                } else {
                    // Otherwise the viewpoint team is treated as the away side, so with away_goal
                    // "0" and home_goal "3" the badge reads L, and 1-1 reads D.
                    when {
                        data.away_goal.toInt() > data.home_goal.toInt() -> {
                            textStatus.text = "W"
                            textStatus.setBackgroundResource(R.drawable.corner_score_win)
                        }
                        data.away_goal.toInt() == data.home_goal.toInt() -> {
                            textStatus.text = "D"
                            textStatus.setBackgroundResource(R.drawable.corner_score_draw)
                        }
                        else -> {
                            textStatus.text = "L"
                            textStatus.setBackgroundResource(R.drawable.corner_score_lose)
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }

        init {
            view.setOnClickListener {
                // The position is read when the click happens rather than when the holder is
                // created, because recycled holders move between rows.
                val items = list[adapterPosition]
                // Arguments are passed by position, so their order must follow the Matches
                // constructor.
                val matches = Matches(items.away_club_name,
                        items.away_goal, items.first_time_away_goal, items.first_time_home_goal,
                        items.home_club_name, items.home_goal, items.id, "", "", items.time_start)
                matches.leagueId = leagueId
                matches.leagueName = leagueName
                // Without a network connection the tap does nothing.
                if (Utils.checkNetwork(view.context))
                    view.context.goToDetail(matches)
            }
        }
    }
}
