/*
 * Shows leagues as rows with a logo, a name and a favorite marker. The adapter keeps the list it
 * was given and reads and changes it in place, so the owner can refill that same list and call
 * notifyDataSetChanged. Tapping the like area flips the row's isFavorite flag, saves or removes
 * the league through SharedPrefs, and redraws that row. Tapping anywhere else on the row opens the
 * league's detail screen.
 */
package com.quabevik.livescore.views.screens.main.search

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
import com.quabevik.livescore.utils.goToLeagueDetail

class SearchAdapter(val list: List<Standing>) :
    RecyclerView.Adapter<SearchAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(list[position])
    }

    /**
     * Inner so the listeners can reach the adapter's list and notifyItemChanged. The listeners are
     * set once per holder and look up the item by adapterPosition at click time, so a recycled
     * holder acts on the row it shows now.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val ivFlag = view.findViewById<ImageView>(R.id.ivFlag)
        private val textName = view.findViewById<TextView>(R.id.textName)
        private val gLike = view.findViewById<View>(R.id.gLike)
        private val ivFavorite = view.findViewById<ImageView>(R.id.ivFavorite)

        init {
            gLike.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The flag is flipped first, and its new value then picks save or remove, so
                    // the stored favorites match the icon drawn after the redraw.
                    list[adapterPosition].isFavorite = !list[adapterPosition].isFavorite
                    if (list[adapterPosition].isFavorite) {
                        SharedPrefs.saveFavoriteLeague(list[adapterPosition])
                    } else {
                        SharedPrefs.removeFavoriteLeague(list[adapterPosition])
                    }
                    // Rebinding this one row lets setData swap the icon to match the new flag.
                    notifyItemChanged(adapterPosition)
                }
            })

            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    this@ViewHolder.view.context.goToLeagueDetail(list[adapterPosition])
                }
            })
        }

        fun setData(data: Standing) {
            // Positions 0, 2 and 4 get itemBgEven and 1 and 3 get itemBgOdd. The color is set on
            // every bind because a recycled view keeps its old background.
            val bgColor = if (adapterPosition % 2 == 0) R.color.itemBgEven else R.color.itemBgOdd
            view.setBackgroundColor(ContextCompat.getColor(view.context, bgColor))
            ImageLoader.load(data.league_logo, ivFlag)
            textName.text = data.name
            // Both branches set an image, so a recycled view never keeps the previous row's icon.
            if (data.isFavorite) {
                ivFavorite.setImageResource(R.drawable.ic_favorite_checked)
            } else {
                ivFavorite.setImageResource(R.drawable.ic_favorite)
            }
        }
    }
}
