/*
 * Shows the user's saved favorite matches and leagues in one list read from SharedPrefs. The
 * fragment fills listFavorite, which FavoriteAdapter holds by reference, and then tells the
 * adapter what changed. initData creates the lateinit adapter before getFavorite runs, because
 * both loaders call it. Matches go in first and leagues are appended after them. Each section gets
 * a header row only when it has entries.
 */
package com.quabevik.livescore.views.screens.main.favorite

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabevik.livescore.R
import com.quabevik.livescore.models.FavoriteModel
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.views.base.BaseFragment

class FavoriteFragment: BaseFragment(), FavoriteAdapter.ItemStateCallback {
    companion object {
        /**
         * Row type tags kept in each FavoriteModel to tell match rows from league rows.
         */
        const val TYPE_MATCH = 0x01
        const val TYPE_LEAGUE = 0x02
        fun newInstance(): Fragment {
            val args = Bundle()
            val fragment = FavoriteFragment()
            fragment.arguments = args
            return fragment
        }
    }
    private val listFavorite = mutableListOf<FavoriteModel>()
    private lateinit var adapter: FavoriteAdapter
    /**
     * Called back by the adapter through ItemStateCallback; it only sets the notice text and
     * leaves the list alone.
     */
    override fun onEmpty() {
        requireView().findViewById<TextView>(R.id.textNotify).text = LanguageUtil.getLang().no_data
    }

    override fun getLayoutRes(): Int = R.layout.fragment_favorite

    override fun initView(view: View) {
    }

    override fun initData() {
        requireView().findViewById<RecyclerView>(R.id.recyclerFavorite).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerFavorite).setHasFixedSize(true)
        adapter = FavoriteAdapter(listFavorite, this)
        requireView().findViewById<RecyclerView>(R.id.recyclerFavorite).adapter = this.adapter
        getFavorite()
    }

    /**
     * Appends one row per saved match, then puts a header at index 0 only if any match exists, so
     * an empty match section has no header.
     */
    private fun getFavorite() {
        SharedPrefs.getFavoriteMatches().forEach {
            listFavorite.add(FavoriteModel(TYPE_MATCH, it, null))
        }
        if (listFavorite.isNotEmpty()) {
            listFavorite.add(0, FavoriteModel(TYPE_MATCH, null, null).apply {
                isHeader = true
                headerName = LanguageUtil.getLang().favorite_my_score
            })
        }
        adapter.notifyDataSetChanged()
        // Must come after the match load, since league rows are placed after whatever the list
        // already holds.
        getFavoriteLeague()
    }

    private fun getFavoriteLeague() {
        val favoriteLeague = SharedPrefs.getFavoriteLeague()
        // Leagues header goes right after the matches
        val idxEndMatch = listFavorite.size
        favoriteLeague.forEach {
            // Every row here comes from the saved favorites, so it starts marked as favorite.
            listFavorite.add(FavoriteModel(TYPE_LEAGUE, null, it).apply {
                isFavorite = true
            })
        }
        if (favoriteLeague.isNotEmpty()) {
            listFavorite.add(idxEndMatch, FavoriteModel(TYPE_LEAGUE, null, null).apply {
                isHeader = true
                headerName = LanguageUtil.getLang().leagues
            })
        }
        // The range covers the league rows plus their header. For example, 2 matches give size 3,
        // so idxEndMatch is 3; 4 leagues plus a header bring the size to 8, and 5 rows from
        // position 3 are announced.
        adapter.notifyItemRangeInserted(idxEndMatch, listFavorite.size - idxEndMatch)

        if (listFavorite.size == 0) {
            requireView().findViewById<TextView>(R.id.textNotify).text = LanguageUtil.getLang().no_data
        } else {
            requireView().findViewById<TextView>(R.id.textNotify).text = ""
        }
    }
}
