/*
 * Binds a list of Standing rows into item_standing views, one row per entry. The list is held by
 * reference, so the owner can change it and then call the notify methods. Each ViewHolder sets its
 * click listeners once at creation and reads the current row through adapterPosition. setData
 * redraws the header, favorite icon, name, logo and background on every bind. Toggling the
 * favorite writes to SharedPrefs and rebinds only that row.
 */
package com.quabevik.livescore.views.screens.main.league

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

class LeagueAdapter(val list: List<Standing>) : RecyclerView.Adapter<LeagueAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_standing, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(list[position])
    }


    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val textHeader = view.findViewById<TextView>(R.id.textHeader)
        private val textName = view.findViewById<TextView>(R.id.textName)
        private val ivFlag = view.findViewById<ImageView>(R.id.ivFlag)
        private val ivFavorite = view.findViewById<ImageView>(R.id.ivFavorite)
        private val gFavorite = view.findViewById<View>(R.id.gFavorite)

        init {
            view.setOnClickListener {
                // Opening league detail needs a network connection, and it only happens for rows
                // whose logo is null; other rows ignore the tap.
                if (Utils.checkNetwork(view.context)) {
                    val data = list[adapterPosition]
                    if (data.logo == null)
                        view.context.goToLeagueDetail(data)
                }
            }

            gFavorite.setOnClickListener {
                // Flips the flag on the shared Standing object itself, so the owner's list sees
                // the change, and then saves or removes it in SharedPrefs.
                list[adapterPosition].apply {
                    isFavorite = !isFavorite
                    if (isFavorite) {
                        SharedPrefs.saveFavoriteLeague(this)
                    } else {
                        SharedPrefs.removeFavoriteLeague(this)
                    }
                }
                // Rebinds this row so that setData swaps the favorite icon.
                notifyItemChanged(adapterPosition)
            }
        }

        fun setData(data: Standing) {
            // The background alternates by position: positions 0 and 2 use itemBgEven, and
            // positions 1 and 3 use itemBgOdd.
            view.setBackgroundColor(ContextCompat.getColor(
                view.context,
                if (adapterPosition % 2 == 0) R.color.itemBgEven else R.color.itemBgOdd
            ))
            // Views are recycled, so each branch sets both the shown and hidden states explicitly.
            if (data.isHeader) {
                Utils.visible(textHeader)
                textHeader.text = data.headerName
            } else {
                Utils.gone(textHeader)
            }

            if (data.isFavorite) {
                ivFavorite.setImageResource(R.drawable.ic_favorite_checked)
            } else {
                ivFavorite.setImageResource(R.drawable.ic_favorite)
            }

            textName.text = data.name
            // league_logo is preferred, and logo is the fallback when it is null.
            ImageLoader.load(data.league_logo ?: data.logo, ivFlag)
        }
    }
}
