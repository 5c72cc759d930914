/*
 * Shows one mixed list of favorite matches and leagues, where each entry is either a section
 * header or a data row. getItemViewType passes each entry's own type to onCreateViewHolder, which
 * builds a match or league holder. Each holder switches between its header and row layouts through
 * isHeader. Tapping a row opens a detail screen only when the network check passes. Tapping the
 * favorite control deletes the stored favorite and removes the entry from the shared list in
 * place, and it also drops the header above when that entry was the last stored favorite of its
 * kind.
 */
package com.quabevik.livescore.views.screens.main.favorite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quabevik.livescore.R
import com.quabevik.livescore.models.FavoriteModel
import com.quabevik.livescore.models.Matches
import com.quabevik.livescore.utils.Constants
import com.quabevik.livescore.utils.ImageLoader
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.utils.goToDetail
import com.quabevik.livescore.utils.goToLeagueDetail
import com.quabevik.livescore.views.screens.main.MainActivity

/**
 * list is kept by reference and changed directly by the holders' click handlers, so removals also
 * change the caller's list object.
 */
class FavoriteAdapter(
    val list: MutableList<FavoriteModel>,
    val emptyCallback: ItemStateCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Invoked only from the match removal path, after the header above the last stored favorite
     * match has been removed.
     */
    interface ItemStateCallback {
        fun onEmpty()
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // TYPE_MATCH inflates the match row. Every other type value, including 0, falls through to
        // the league row.
        if (viewType==FavoriteFragment.TYPE_MATCH){
            holder = MatchHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_score,parent,false)
            )
        }else{
            holder = LeaguesHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_standing,parent,false)
            )
        }
        return holder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * A holder is exactly one of the two inner classes, so only one of the two setData calls runs
     * for any position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = list[position]

        if(holder is MatchHolder){
            holder.setData(data)
        }

        if(holder is LeaguesHolder){
            holder.setData(data)
        }
    }

    /**
     * The entry's type is returned unchanged, so the comparison in onCreateViewHolder is the only
     * place a type becomes a layout.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].type
    }


    /**
     * Uses item_score for both a league-name header, shown by gHeader, and a score row, shown by
     * gRows.
     */
    inner class MatchHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val gHeader = view.findViewById<View>(R.id.headerLeague)
        private val gRows = view.findViewById<View>(R.id.gRows)

        private val ivFlag = view.findViewById<ImageView>(R.id.ivFlag)
        private val textLeague = view.findViewById<TextView>(R.id.textLeague)

        private val textHome = view.findViewById<TextView>(R.id.textHome)
        private val textResultHome = view.findViewById<TextView>(R.id.textResultHome)

        private val textAway = view.findViewById<TextView>(R.id.textAway)
        private val textResultAway = view.findViewById<TextView>(R.id.textResultAway)

        private val textTime = view.findViewById<TextView>(R.id.textTime)
        private val textStatus = view.findViewById<TextView>(R.id.textStatus)
        private val ivLive = view.findViewById<ImageView>(R.id.ivLive)
        private val gLike = view.findViewById<View>(R.id.gLike)
        private val ivFavorite = view.findViewById<ImageView>(R.id.ivFavorite)

        init {
            view.setOnClickListener {
                // A tap can arrive after the entry was removed but before the layout has caught
                // up, when adapterPosition is NO_POSITION, so the handler stops there.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                if (Utils.checkNetwork(view.context) && !list[adapterPosition].isHeader) {
                    // Non-header match entries carry matches. A header, or a tap with no network,
                    // does nothing.
                    val match = list[adapterPosition].matches!!
                    view.context.goToDetail(match)
                }
            }

            // Removes a match from favorites, trimming its header first when needed, then the
            // entry itself.
            gLike.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener

                val item = list[adapterPosition]
                val match = item.matches!!

                // The stored count is read before removeFavoriteMatch runs, so a size of 1 means
                // the tapped match is the last stored one. For example, with list [header, match]
                // and a tap at position 1, index 0 is a header, so it is removed and notified and
                // onEmpty fires.
                if (SharedPrefs.getFavoriteMatches().size==1){
                    if (list.size>=2){
                        val previous = list[adapterPosition-1]
                        if (previous.isHeader){
                            list.remove(previous)
                            notifyItemRemoved(adapterPosition-1)
                            emptyCallback.onEmpty()
                        }
                    }
                }

                SharedPrefs.removeFavoriteMatch(match)
                // Removes by equality rather than index, so it still finds the entry after the
                // header in front of it has been removed.
                list.remove(item)
                notifyItemRemoved(adapterPosition)
            }
        }

        fun setData(data: FavoriteModel) {

            if (data.isHeader){
                Utils.visible(gHeader)
                Utils.gone(gRows)
                textLeague.text = data.headerName
            }else {

                Utils.visible(gRows)
                Utils.gone(gHeader)

                val match = data.matches!!
                // Rows are striped by position parity, so position 4 gets itemBgEven and position
                // 5 gets itemBgOdd. A favorite row replaces the stripe with favoriteItem.
                val bg = if (adapterPosition % 2 == 0) R.color.itemBgEven else R.color.itemBgOdd

                if (!match.isFavoriteRow){
                    view.setBackgroundColor(ContextCompat.getColor(view.context, bg))
                }else{
                    view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.favoriteItem))
                }

                val resources = view.context.resources
                // The start time is treated as seconds and scaled to milliseconds for the time
                // helpers, so 90 becomes 90000. Converting to Long before multiplying keeps the
                // product in Long.
                val startTime = match.time_start.toLong() * 1000

                textHome.text = match.home_club_name
                textAway.text = match.away_club_name
                textResultHome.text = match.home_goal
                textResultAway.text = match.away_goal
                textTime.text = Utils.getMatchTime(startTime)

                // Holders are reused, so the default status background is set again and the live
                // mark hidden on every bind. Only the status-text and live branches change them.
                textStatus.background = ContextCompat.getDrawable(view.context,R.drawable.corner_time_live_default)
                Utils.gone(ivLive)
                setFavoriteStateIcon(match, ivFavorite)

                // The same color is then applied to both club names, the status and the time.
                // textStatus may be recolored later in the status-text branch.
                val matchNameColor = if (match.isFavoriteRow) R.color.matchName else R.color.matchNameFavorite

                match.isFavoriteRow

                textHome.setTextColor(ContextCompat.getColor(view.context,matchNameColor))
                textAway.setTextColor(ContextCompat.getColor(view.context,matchNameColor))
                textStatus.setTextColor(ContextCompat.getColor(view.context,matchNameColor))
                textTime.setTextColor(ContextCompat.getColor(view.context,matchNameColor))


                // The status branches are tried in order and the first that matches wins:
                // finished, postponed, not yet started, non-empty status text, then live. So a
                // finished match shows FT even if its start time lies in the future.
                if (match.is_finish == Constants.MATCH_FINISH) {

                    textStatus.text = resources.getString(R.string.match_ft)
                    Utils.visible(textResultHome)
                    Utils.visible(textResultAway)
                    Utils.gone(textTime)

                } else if (match.is_postponed == Constants.MATCH_POSTPONE) {

                    textStatus.text = resources.getString(R.string.match_pp)
                    Utils.visible(textResultHome)
                    Utils.visible(textResultAway)
                    Utils.gone(textTime)

                } else if (startTime >= System.currentTimeMillis()) {

                    //Scheduled
                    Utils.visible(textTime)
                    Utils.invisible(textResultHome)
                    Utils.invisible(textResultAway)
                    // Scheduled matches show the start date in the status slot and hide both
                    // scores.
                    textStatus.text = Utils.getMatchDate(startTime)


                } else if (match.status!=null && match.status!!.isNotEmpty()){

                    // Text supplied with the match takes priority over the live check below. It
                    // switches the status to the live background and color and shows both scores.
                    textStatus.text = match.status
                    textStatus.background = ContextCompat.getDrawable(view.context,R.drawable.corner_time_live)
                    textStatus.setTextColor(ContextCompat.getColor(view.context,R.color.matchNameFavorite))

                    Utils.visible(textResultHome)
                    Utils.visible(textResultAway)
                    Utils.gone(textTime)


                }else if (Utils.isMatchLive(startTime)) {
                    // Reached only when the match has started, is not finished or postponed, and
                    // has no status text. The animated live mark is then shown.
                    ImageLoader.load(R.drawable.gif_live,ivLive)
                    Utils.visible(ivLive)
                }else{
                    // The match has started, has no status text and is not live by
                    // Utils.isMatchLive, so no status field is changed.
                    Logger.d("Other if")
                }

            }
        }

        /**
         * Picks the checked or plain heart from the match's isFavorite flag.
         */
        private fun setFavoriteStateIcon(match: Matches, iv: ImageView) {
            if (match.isFavorite) {
                iv.setImageResource(R.drawable.ic_favorite_checked)
            } else {
                iv.setImageResource(R.drawable.ic_favorite)
            }
        }

    }

    /**
     * Uses item_standing, with textHeader for header entries and gRows for league rows.
     */
    inner class LeaguesHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val textHeader = view.findViewById<TextView>(R.id.textHeader)
        private val gRows = view.findViewById<View>(R.id.gRows)

        private val textName = view.findViewById<TextView>(R.id.textName)
        private val ivFlag = view.findViewById<ImageView>(R.id.ivFlag)
        private val ivFavorite = view.findViewById<ImageView>(R.id.ivFavorite)
        private val gFavorite = view.findViewById<View>(R.id.gFavorite)

        init {
            view.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                if (Utils.checkNetwork(view.context) && !list[adapterPosition].isHeader) {
                    val leagues = list[adapterPosition].leagues!!

                    // A non-null logo routes the tap to MainActivity.leagueOfCountry, which needs
                    // the view's context to be a MainActivity, or the cast throws. Other leagues
                    // open their league detail instead.
                    if (leagues.logo!=null) {
                        (view.context as MainActivity).leagueOfCountry(leagues.id,leagues.name)
                    }else{
                        view.context.goToLeagueDetail(leagues)
                    }
                }
            }

            // Follows the same header-trimming order as the match path, reading the stored league
            // count before removeFavoriteLeague. emptyCallback is not called here.
            gFavorite.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener

                val item = list[adapterPosition]
                val leagues = item.leagues!!

                if (SharedPrefs.getFavoriteLeague().size==1){
                    if (list.size>=2){
                        val previous = list[adapterPosition-1]
                        if (previous.isHeader){
                            list.remove(previous)
                            notifyItemRemoved(adapterPosition-1)
                        }
                    }
                }

                SharedPrefs.removeFavoriteLeague(leagues)
                list.remove(item)
                notifyItemRemoved(adapterPosition)
            }
        }

        fun setData(model: FavoriteModel) {

            if (model.isHeader){
                Utils.visible(textHeader)
                Utils.gone(gRows)
                textHeader.text = model.headerName
            }else {

                Utils.gone(textHeader)
                Utils.visible(gRows)

                val leagues = model.leagues!!
                // Uses the same parity striping as match rows, with no favorite-specific
                // background.
                val bg = if (adapterPosition % 2 == 0) R.color.itemBgEven else R.color.itemBgOdd

                view.setBackgroundColor(ContextCompat.getColor(view.context, bg))

                if (leagues.isFavorite) {
                    ivFavorite.setImageResource(R.drawable.ic_favorite_checked)
                } else {
                    ivFavorite.setImageResource(R.drawable.ic_favorite)
                }


                textName.text = leagues.name
                // league_logo is preferred and logo is only the fallback. A league with logo set
                // but no league_logo still shows an image.
                val logo = if (leagues.league_logo != null) leagues.league_logo else leagues.logo
                ImageLoader.load(logo, ivFlag)

                // The favorite control is visible only when league_logo is present, so entries
                // that have only logo cannot be removed from this row.
                if (leagues.league_logo == null) {
                    Utils.gone(gFavorite)
                } else {
                    Utils.visible(gFavorite)
                }

            }
        }
    }

}
