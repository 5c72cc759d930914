/*
 * Binds a flat list of Matches into RecyclerView rows, where each entry is either a league header
 * or a match row, and lets the user open a match or toggle it as a favorite. Favorites show as
 * extra copies flagged isFavoriteRow, placed after a header row at index 0 and ahead of the
 * regular rows. Each toggle writes to SharedPrefs first, then edits data in place and sends
 * targeted notify calls, so the stored favorites and the list contents must stay in step. The
 * first favorite added is the exception: it hands the rebuild to FavoriteListener.listReload.
 */
package com.quabevik.livescore.views.screens.main.scores

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quabevik.livescore.App
import com.quabevik.livescore.R
import com.quabevik.livescore.models.Matches
import com.quabevik.livescore.utils.Constants
import com.quabevik.livescore.utils.ImageLoader
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils.getMatchDate
import com.quabevik.livescore.utils.Utils.getMatchTime
import com.quabevik.livescore.utils.Utils.gone
import com.quabevik.livescore.utils.Utils.invisible
import com.quabevik.livescore.utils.Utils.isMatchLive
import com.quabevik.livescore.utils.Utils.visible
import com.quabevik.livescore.utils.goToDetail
import com.quabevik.livescore.views.screens.main.MainActivity

import kotlinx.android.synthetic.main.item_score.view.*

class FootballAdapter(
    internal val data: MutableList<Matches>,
    val favoriteListener: FavoriteListener
) :
    RecyclerView.Adapter<FootballAdapter.ScoreHolder>() {

    // Inflates with attachToRoot false because RecyclerView attaches the row itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FootballAdapter.ScoreHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_score, parent, false)
        return ScoreHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ScoreHolder, position: Int) {
        holder.setData(data[position])
    }

    // Inner, so the click handlers can reach data and the adapter's notify methods.
    inner class ScoreHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val gHeader: View = view.headerLeague
        private val gRows: View = view.gRows
        private val ivFlag: ImageView = view.ivFlag
        private val textLeague: TextView = view.textLeague
        private val textHome: TextView = view.textHome
        private val textResultHome: TextView = view.textResultHome
        private val textAway: TextView = view.textAway
        private val textResultAway: TextView = view.textResultAway
        private val textTime: TextView = view.textTime
        private val textStatus: TextView = view.textStatus
        private val ivLive: ImageView = view.ivLive
        private val gLike: View = view.gLike
        internal val ivFavorite: ImageView = view.ivFavorite


        fun setData(match: Matches) {
            // Alternating stripe by position parity, e.g. position 3 gets itemBgOdd; favorite rows
            // override this just below.
            val lastColor = if (adapterPosition%2 == 0) R.color.itemBgEven else R.color.itemBgOdd

            when(match.isFavoriteRow) {
                false -> view.setBackgroundColor(ContextCompat.getColor(view.context,lastColor))
                true -> view.setBackgroundColor(ContextCompat.getColor(view.context,R.color.favoriteItem))
            }

            // Header entries show only the league flag and name and hide all match widgets.
            if (match.isHeaderMode) {
                visible(gHeader)
                gone(gRows)

                ImageLoader.load(match.leagueIcon, ivFlag)

                textLeague.text = match.leagueName

            } else {
                visible(gRows)
                gone(gHeader)

                val context = view.context
                val resources = context.resources

                // time_start is in seconds and is scaled to milliseconds for the time helpers and
                // the clock comparison, e.g. 60 becomes 60000.
                val time = (match.time_start.toLong() * 1000)

                textHome.text = match.home_club_name
                textAway.text = match.away_club_name
                textResultHome.text = match.home_goal
                textResultAway.text = match.away_goal
                textTime.text = getMatchTime(time)

                // Reset on every bind because a recycled holder may still carry the live
                // background set by the status branch below.
                textStatus.background = ContextCompat.getDrawable(
                    view.context,
                    R.drawable.corner_time_live_default
                )

                setFavoriteStateIcon(match, ivFavorite)

                val colorText = if (match.isFavoriteRow) R.color.matchName else R.color.matchNameFavorite

                match.isFavoriteRow
                textHome.setTextColor(ContextCompat.getColor(view.context,colorText))
                textAway.setTextColor(ContextCompat.getColor(view.context,colorText))
                textStatus.setTextColor(ContextCompat.getColor(view.context,colorText))
                textTime.setTextColor(ContextCompat.getColor(view.context,colorText))

                // The order of these checks is the precedence: finished, then postponed, then
                // future kickoff, then a status text, then the live window, then a fallback; a
                // finished match shows FT even if it also has a status.
                if (match.is_finish == Constants.MATCH_FINISH) {
                    textStatus.text = resources.getString(R.string.match_ft)

                    visible(textResultHome)
                    visible(textResultAway)
                    visible(textStatus)

                    gone(textTime)
                    gone(ivLive)
                } else if (match.is_postponed == Constants.MATCH_POSTPONE) {
                    textStatus.text = resources.getString(R.string.match_pp)

                    visible(textResultHome)
                    visible(textResultAway)
                    visible(textStatus)

                    gone(textTime)
                    gone(ivLive)
                } else if (time >= System.currentTimeMillis()) {
                    visible(textTime)
                    gone(ivLive)

                    invisible(textResultHome)
                    invisible(textResultAway)
                    visible(textStatus)

                    textStatus.text = getMatchDate(time)

                } else if (!match.status.isNullOrEmpty()) {
                    textStatus.text = match.status
                    textStatus.background = ContextCompat.getDrawable(
                        view.context,
                        R.drawable.corner_time_live
                    )
                    textStatus.setTextColor(ContextCompat.getColor(view.context,R.color.matchNameFavorite))

                    visible(textResultHome)
                    visible(textResultAway)
                    visible(textStatus)
                    gone(textTime)
                    gone(ivLive)
                } else if (isMatchLive(time)) {
                    ImageLoader.load(R.drawable.gif_live, ivLive)
                    visible(ivLive)

                    visible(textResultHome)
                    visible(textResultAway)

                    gone(textStatus)
                    gone(textTime)

                    visible(ivLive)
                } else {
                    Logger.d("Other if")
                    visible(textResultHome)
                    visible(textResultAway)
                    visible(textStatus)
                    gone(textTime)
                    gone(ivLive)
                }
            }
        }

        /**
         * The icon follows isFavorite, not isFavoriteRow, so a regular row for a favorited match
         * also shows the checked heart.
         */
        fun setFavoriteStateIcon(match: Matches, iv: ImageView) {
            if (match.isFavorite) iv.setImageResource(R.drawable.ic_favorite_checked)
            else iv.setImageResource(R.drawable.ic_favorite)
        }

        /**
         * Listeners are set once per holder, and the row is resolved through adapterPosition at
         * click time because the holder is reused for other items.
         */
        init {
            view.setOnClickListener {
                // Guards clicks on a holder being removed or not yet laid out, where indexing data
                // with -1 would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Requires the row's context to be MainActivity; any other host would fail this
                // cast.
                val interstitialAdAvaiable = (view.context as MainActivity).interstitialAdAvaiable
                // When an interstitial is available, showInterstitialAd gets the view instead of
                // opening the detail screen directly.
                if (App.availableInterstitialAd && interstitialAdAvaiable) (view.context as MainActivity).showInterstitialAd(view)
                else {
                    val match = data[adapterPosition]
                    view.context.goToDetail(match)
                }
            }

            gLike.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val match = data[adapterPosition]
                // Flips the flag on the shared object in data, then persists the change and
                // updates the list to match.
                match.isFavorite = !match.isFavorite

                setFavoriteStateIcon(match, ivFavorite)
                if (!match.isFavorite) {
                    SharedPrefs.removeFavoriteMatch(match)

                    // A regular row was unfavorited: the first row with the same id is removed,
                    // which is the favorite copy, since favorite rows sit above the regular ones.
                    if (!match.isFavoriteRow) {
                        for(i in 0 until data.size) {
                            if(data[i].id == match.id) {
                                data.remove(data[i])
                                notifyItemRemoved(i)
                                break
                            }
                        }
                    }
                    else {
                        // A favorite-section row was unfavorited: it is removed, then every
                        // remaining row with that id (the regular entry) has isFavorite cleared
                        // and is rebound so its heart unchecks.
                        data.remove(match)
                        // adapterPosition is read before the removal is notified, so it still
                        // gives the index that was just removed.
                        notifyItemRemoved(adapterPosition)
                        for (i in 0 until data.size){
                            if(data[i].id == match.id){
                                data[i].isFavorite = false
                                notifyItemChanged(i)
                            }
                        }
                    }
                    // No favorites left: drop the favorites header row at the top
                    if(SharedPrefs.getFavoriteMatches().size == 0){
                        data.removeAt(0)
                        notifyItemRemoved(0)
                    }
                }
                else {
                    SharedPrefs.saveFavoriteMatch(match)
                    if (!match.isFavoriteRow) {
                        // The count includes the match just saved, so the copy goes after the
                        // existing favorites: e.g. with 2 stored, index 0 is the header, index 1
                        // the older favorite, and the new copy lands at index 2.
                        val favoritePosition = SharedPrefs.getFavoriteMatches().size
                        // With only one stored favorite there is no header yet, so the whole list
                        // is rebuilt through the listener instead of inserting here.
                        if (SharedPrefs.getFavoriteMatches().size == 1) favoriteListener.listReload()
                        else {
                            // A separate copy lets the favorite-section row carry isFavoriteRow =
                            // true while the regular row keeps false.
                            val matchFavorite = match.copy()
                            matchFavorite.isFavorite = true
                            matchFavorite.isFavoriteRow = true
                            if(match.status != null && match.status != "") matchFavorite.status = match.status
                            data.add(favoritePosition,matchFavorite)
                            notifyItemInserted(favoritePosition)
                        }
                    }
                }
            }
        }
    }
}
