/*
 * Shows the statistics list for one match and fetches it over the network only when
 * Utils.isMatchStarted(timeStart) returns false. newInstance stores the match id and start time as
 * string arguments, initView reads them back, and initData wires up the RecyclerView and swipe
 * refresh before starting the first fetch. The adapter is handed listStats itself, so each fetch
 * refills that same list in place and calls notifyDataSetChanged.
 */
package com.quabevik.livescore.views.screens.detail.stats

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.quabevik.livescore.R
import com.quabevik.livescore.models.MatchStat
import com.quabevik.livescore.models.StatsRes
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_detail.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MatchStatsFragment : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_detail

    private lateinit var adapter : MatchStatsAdapter
    private var timeStart: Long = 0
    private var matchId: String = ""

    private var listStats: MutableList<MatchStat> = mutableListOf()
    companion object {
        fun newInstance(matchId: String, timeStart: String): Fragment {
            val bundle = Bundle().apply {
                putString("match_id", matchId)
                putString("timeStart", timeStart)
            }
            return MatchStatsFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun initView(view: View) {
        matchId = arguments!!.getString("match_id")!!
        // Both arguments must be present and timeStart must parse as a Long; otherwise the !! or
        // toLong throws while the view is being set up.
        timeStart = (arguments!!.getString("timeStart"))!!.toLong()
    }

    override fun initData() {
        requireView().recyclerDetail.layoutManager = LinearLayoutManager(context)
        adapter = MatchStatsAdapter(listStats)
        requireView().recyclerDetail.adapter = adapter
        // When isMatchStarted returns true, no request is sent and only the notice text is set.
        // The same check guards every pull to refresh.
        if (Utils.isMatchStarted(timeStart)) {
            requireView().textNotify.text = LanguageUtil.getLang().match_not_start
        } else {
            fetchData()
        }


        requireView().swipeRefresh.setOnRefreshListener {
            if (Utils.isMatchStarted(timeStart)) {
                requireView().textNotify.text = LanguageUtil.getLang().match_not_start
                hideRefresh(requireView().swipeRefresh)
            } else {
                // The rows are emptied while refetching; the answer fills them again.
                listStats.clear()
                adapter.notifyDataSetChanged()
                showRefresh(requireView().swipeRefresh)
                fetchData()
            }
        }
    }

    private fun fetchData() {
        // The query carries the match id, the start time as the number parsed in initView, and the
        // stored default language.
        val params = "http://stats.example/?c=app&key=YOUR_API_KEY&m=mf&match_id=${matchId}&time_start=${timeStart}&lang=${SharedPrefs.getDefaultLanguage()}"
        NetworkClient.mainService().getMatchStats(params).enqueue(object : Callback<StatsRes> {
            override fun onFailure(call: Call<StatsRes>, t: Throwable) {
                Logger.e(t.toString())
                // The callback can arrive after the fragment's view is gone, when requireView
                // would throw, so it returns early.
                if (view == null) return
                requireView().textNotify.text = LanguageUtil.getLang().data_updating
                hideRefresh(requireView().swipeRefresh)
            }

            override fun onResponse(call: Call<StatsRes>, response: Response<StatsRes>) {
                if (view == null) return
                hideRefresh(requireView().swipeRefresh)
                requireView().textNotify.text = ""
                try {
                    if (response.isSuccessful) {
                        // Only a successful response replaces the rows. An unsuccessful one leaves
                        // the list as it was, which is empty after a refresh, with the notice
                        // already cleared.
                        listStats.clear()
                        listStats.addAll(response.body()!!.match_stats)
                        adapter.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    Logger.e(e.toString())
                    requireView().textNotify.text = LanguageUtil.getLang().data_updating
                }
            }

        })
    }
}
