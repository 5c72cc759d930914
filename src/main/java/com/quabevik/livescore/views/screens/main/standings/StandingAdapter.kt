/*
 * Shows a list of Standing entries as rows of item_standing. Each row can show a section header, a
 * name, an image and a favorite toggle. Tapping a row that has a logo calls
 * MainActivity.leagueOfCountry. Tapping any other row opens the league detail, but only when
 * Utils.checkNetwork passes. Tapping the favorite toggle flips the entry's isFavorite, saves or
 * removes it in SharedPrefs, and rebinds that row. The adapter keeps the caller's list by
 * reference, so changes the owner makes appear after the owner calls a notify method.
 */
package com.quabevik.livescore.views.screens.main.standings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quabevik.livescore.R
import com.quabevik.livescore.models.Standing
import com.quabevik.livescore.utils.ImageLoader
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.utils.goToLeagueDetail
import com.quabevik.livescore.views.screens.main.MainActivity

class StandingAdapter(val list: List<Standing>) : RecyclerView.Adapter<StandingAdapter.ViewHolder>() {
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val textHeader = view.findViewById<TextView>(R.id.textHeader)
        private val textName = view.findViewById<TextView>(R.id.textName)
        private val ivFlag = view.findViewById<ImageView>(R.id.ivFlag)
        private val ivFavorite = view.findViewById<ImageView>(R.id.ivFavorite)
        private val gFavorite = view.findViewById<View>(R.id.gFavorite)

        init {
            // items with a logo open their leagues, the others open the league detail
            view.setOnClickListener {
                // adapterPosition is read at click time rather than captured at bind time, because
                // the holder is reused for different entries.
                val standing = list[adapterPosition]
                if (standing.logo != null)
                    (view.context as MainActivity).leagueOfCountry(standing.id, standing.name)
                else {
                    if (Utils.checkNetwork(view.context))
                        view.context.goToLeagueDetail(standing)
                }
            }
            // gFavorite is visible only when league_logo is set (see setData), so only those
            // entries can be toggled.
            gFavorite.setOnClickListener {
                val standing = list[adapterPosition]
                standing.isFavorite = !standing.isFavorite
                if (standing.isFavorite)
                    SharedPrefs.saveFavoriteLeague(standing)
                else SharedPrefs.removeFavoriteLeague(standing)
                // Rebinding swaps the icon between ic_favorite_checked and ic_favorite.
                notifyItemChanged(adapterPosition)
            }
        }

        fun setData(data: Standing) {

            // Striping alternates by position, so row 0 uses itemBgEven and row 1 uses itemBgOdd.
            // It is set on every bind because recycled holders keep their old background.
            val bgColor = if (adapterPosition % 2 == 0) R.color.itemBgEven else R.color.itemBgOdd
            view.setBackgroundColor(ContextCompat.getColor(view.context, bgColor))
            // Both branches set visibility so that a recycled holder never keeps a header from its
            // previous entry.
            if (data.isHeader) {
                Utils.visible(textHeader)
                textHeader.text = data.headerName
            } else
                Utils.gone(textHeader)
            if (data.isFavorite)
                ivFavorite.setImageResource(R.drawable.ic_favorite_checked)
            else
                ivFavorite.setImageResource(R.drawable.ic_favorite)

            textName.text = data.name
            // league_logo takes priority. Entries that have only logo show that image instead.
            ImageLoader.load(data.league_logo ?: data.logo, ivFlag)
            // Entries without league_logo get no favorite toggle.
            if (data.league_logo == null)
                Utils.gone(gFavorite)
            else Utils.visible(gFavorite)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_standing, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(list[position])
    }
}
