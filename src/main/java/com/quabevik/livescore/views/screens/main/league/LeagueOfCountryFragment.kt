/*
 * Lists the leagues of one country, fetched from the network and marked with the favorites saved
 * in SharedPrefs. The country id arrives in the newInstance arguments under the key "data" and is
 * read in initView. initData puts LeagueAdapter over the mutable list and starts the first fetch,
 * and pull-to-refresh repeats the fetch. Each successful answer replaces the list contents.
 * syncState re-reads the favorite flags after each fetch and on every onResume.
 */
package com.quabevik.livescore.views.screens.main.league

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabevik.livescore.R
import com.quabevik.livescore.models.LeaguesRes
import com.quabevik.livescore.models.Standing
import com.quabevik.livescore.services.ApiConstants
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.views.base.BaseFragment
import com.quabevik.livescore.views.widgets.SwipeRefreshCustom
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeagueOfCountryFragment() : BaseFragment() {
    /**
     * Empty until initView reads the argument; fetchData puts it into the request path.
     */
    private var countryId = ""
    private var list = mutableListOf<Standing>()
    private lateinit var adapter: LeagueAdapter
    private lateinit var textNotify: TextView

    companion object {
        fun newInstance(countryId: String): Fragment {
            val args = Bundle()
            args.putString("data", countryId)
            val fragment = LeagueOfCountryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView(view: View) {
        textNotify = view.findViewById(R.id.textNotify)
        // Throws if the fragment has no arguments; newInstance always sets them.
        countryId = arguments!!.getString("data", "")
    }

    override fun getLayoutRes(): Int = R.layout.fragment_league_of_country

    override fun initData() {
        requireView().findViewById<RecyclerView>(R.id.recyclerLeagues).layoutManager =
            LinearLayoutManager(context)
        this.adapter = LeagueAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.recyclerLeagues).adapter = adapter
        requireView().findViewById<SwipeRefreshCustom>(R.id.swipeRefresh).setOnRefreshListener {
            // The rows are emptied while refetching; the answer fills them again.
            list.clear()
            adapter.notifyDataSetChanged()
            fetchData()
        }
        fetchData()
    }

    fun fetchData() {
        // The path joins the league-of-country prefix, the country id, a dash and the saved
        // default language, and ends in .js.
        val patch =
            "http://v2.scores-feed.example/${ApiConstants.PATCH_LEAGUE_OF_COUNTRY}${countryId}-${SharedPrefs.getDefaultLanguage()}.js"
        NetworkClient.mainService().getLeagueOfCountry(patch).enqueue(object : Callback<LeaguesRes> {
            override fun onFailure(call: Call<LeaguesRes>, t: Throwable) {
                Logger.e(t.toString())
                // The call is asynchronous, so the view may be gone when it returns; in that case
                // the callback does nothing.
                if (view == null) return
                this@LeagueOfCountryFragment.requireView().findViewById<SwipeRefreshCustom>(R.id.swipeRefresh).hideRefresh()
                textNotify.text = LanguageUtil.getLang().failed
            }

            override fun onResponse(call: Call<LeaguesRes>, response: Response<LeaguesRes>) {
                if (view == null) return
                textNotify.text = ""
                this@LeagueOfCountryFragment.requireView().findViewById<SwipeRefreshCustom>(R.id.swipeRefresh).hideRefresh()
                // On a non-successful status the list is left unchanged and the notice stays
                // blank.
                if (response.isSuccessful) {
                    list.clear()
                    // Throws if a successful response has no body.
                    list.addAll(response.body()!!.data)
                    syncState()
                    adapter.notifyDataSetChanged()
                }
            }

        })

    }

    private fun syncState() {
        // The isInitialized check keeps this from touching the lateinit adapter before initData
        // creates it, and an empty list skips the loop.
        if (list.isNotEmpty() && this::adapter.isInitialized) {
            for (i in list.indices)  {
                // Each row's flag is read from SharedPrefs, so favorites changed while the screen
                // was away show up again on resume.
                list[i].isFavorite = SharedPrefs.isFavoriteLeague(list[i])
                adapter.notifyItemChanged(i)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        syncState()
    }
}
