/*
 * Shows a league's past results as RecyclerView rows, one Form per row. Each row gets a striped
 * background and an optional league header, along with the score, the two teams, the date and a
 * W/D/L badge based on home versus away goals. Tapping a row copies its Form into a Matches object
 * tagged with the league id and name, then opens the detail screen if the network check passes.
 * The adapter reads the caller's list directly, so the caller must notify it after changing that
 * list.
 */
package com.quabevik.livescore.views.screens.league_detail.results

import android.annotation.SuppressLint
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
 * The list is held by reference, so row count and contents follow whatever the owner puts into it.
 */
class LeagueResultAdapter(val list: List<Form>, val leagueId: String, val leagueName: String):
    RecyclerView.Adapter<LeagueResultAdapter.ViewHolder>() {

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

    /**
     * Declared inner so the click handler can read the adapter's list, leagueId and leagueName.
     */
    inner class ViewHolder(val view: View): RecyclerView.ViewHolder(view) {
        private val textHeader = view.findViewById<TextView>(R.id.textHeader)
        private val textScores = view.findViewById<TextView>(R.id.textScores)
        private val textHome = view.findViewById<TextView>(R.id.textHome)
        private val textAway = view.findViewById<TextView>(R.id.textAway)
        private val textDate = view.findViewById<TextView>(R.id.textDate)
        private val textStatus = view.findViewById<TextView>(R.id.textStatus)

        init {
            view.setOnClickListener {
                // The position is read at tap time rather than captured at bind time, so a
                // recycled holder opens the match it currently shows.
                val match = list[adapterPosition]
                // Arguments are passed by position, so their order must follow the Matches
                // constructor.
                val item = Matches(match.away_club_name, match.away_goal, match.first_time_away_goal, match.first_time_home_goal,
                    match.home_club_name, match.home_goal, match.id, match.is_finish, match.is_postponed, match.time_start )
                item.leagueId = leagueId
                item.leagueName = leagueName
                // With no network the tap does nothing.
                if (Utils.checkNetwork(view.context)) {
                    view.context.goToDetail(item)
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun setData(data: Form) {
            // If any step throws, for example a goal string that toInt cannot parse, the error is
            // only logged. Fields set before the failure keep the new data and the later ones keep
            // values from the view's previous binding.
            try {
                // Alternating stripes: position 0 uses itemBgEven, 1 uses itemBgOdd, 2 uses
                // itemBgEven again.
                val color = if (adapterPosition % 2 == 0) R.color.itemBgEven else R.color.itemBgOdd
                view.setBackgroundColor(ContextCompat.getColor(view.context, color))

                if (data.isHeaderMode) {
                    Utils.visible(textHeader)
                    textHeader.text = data.leagueName
                } else {
                    // The header is hidden explicitly because a recycled view may still show it
                    // from an earlier header row.
                    Utils.gone(textHeader)
                }

                textScores.text = "${data.home_goal}-${data.away_goal}"
                textHome.text = data.home_club_name
                textAway.text = data.away_club_name
                // The start time is multiplied by 1000 before formatting, e.g. 1600000000 becomes
                // 1600000000000.
                textDate.text = Utils.getMatchDate(data.time_start.toLong() * 1000)
                // The badge is from the home side's view: 2-1 gives W, 1-1 gives D and 0-2 gives
                // L.
                if (data.home_goal.toInt() > data.away_goal.toInt()) {
                    textStatus.text = "W"
                    textStatus.setBackgroundResource(R.drawable.corner_score_win)
                } else if (data.home_goal.toInt() == data.away_goal.toInt()) {
                    textStatus.text = "D"
                    textStatus.setBackgroundResource(R.drawable.corner_score_draw)
                } else {
                    textStatus.text = "L"
                    textStatus.setBackgroundResource(R.drawable.corner_score_lose)
                }
            } catch (e: Exception) {
                Logger.e(e.toString())
            }

        }
    }
}
