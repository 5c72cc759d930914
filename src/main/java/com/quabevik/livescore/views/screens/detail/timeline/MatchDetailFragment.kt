/*
 * Loads and shows the event timeline of one match. newInstance stores the league id, match id and
 * start time as string arguments, and initView reads them back and finds the views. initData
 * relies on those lateinit views, so it must run after initView; it then either shows a notice or
 * calls fetchData, and it makes the same choice on each swipe refresh. fetchData requests the
 * timeline asynchronously. Its callbacks stop the refresh spinner and then show either a message
 * or the list merged by margeData, reversed, in a new TimelineAdapter.
 */
package com.quabevik.livescore.views.screens.detail.timeline

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quabevik.livescore.R
import com.quabevik.livescore.models.MatchDetailTimeline
import com.quabevik.livescore.models.Timeline
import com.quabevik.livescore.services.ApiConstants
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.base.BaseFragment
import com.quabevik.livescore.views.widgets.SwipeRefreshCustom

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MatchDetailFragment : BaseFragment() {
    companion object {
        /**
         * timeStart must hold only digits, because initView parses it with toLong.
         */
        fun newInstance(leagueId: String, matchId: String, timeStart: String): Fragment {
            val bundle = Bundle()
            bundle.putString("league_id", leagueId)
            bundle.putString("match_id", matchId)
            bundle.putString("timeStart", timeStart)
            return MatchDetailFragment().apply { arguments = bundle }
        }
    }

    private lateinit var recyclerDetail: RecyclerView
    private lateinit var adapter: TimelineAdapter
    private lateinit var textNotify: TextView
    private var timeStart: Long = 0
    private var leagueId: String = ""
    private var matchId: String = ""
    private var list: List<Timeline> = emptyList()
    override fun getLayoutRes(): Int {
        return R.layout.fragment_detail
    }

    override fun initView(view: View) {
        // A missing key gives the text "null" here, while a missing timeStart throws below.
        leagueId = arguments!!.getString("league_id").toString()
        matchId = arguments!!.getString("match_id").toString()
        timeStart = arguments!!.getString("timeStart")!!.toLong()
        textNotify = view.findViewById(R.id.textNotify)
        recyclerDetail = view.findViewById(R.id.recyclerDetail)
    }

    override fun initData() {
        recyclerDetail.layoutManager = LinearLayoutManager(context)
        // When Utils.isMatchStarted returns true, no request is made and only the match_not_start
        // notice is shown.
        if(Utils.isMatchStarted(timeStart)){
            textNotify.text = LanguageUtil.getLang().match_not_start
        }else{
            fetchData()
        }

        // In the notice branch the spinner is hidden here; in the fetch branch the callbacks hide
        // it.
        requireView().findViewById<SwipeRefreshCustom>(R.id.swipeRefresh).setOnRefreshListener {
            if(Utils.isMatchStarted(timeStart)){
                textNotify.text = LanguageUtil.getLang().match_not_start
                hideRefresh(requireView().findViewById<SwipeRefreshCustom>(R.id.swipeRefresh))
            }else{
                fetchData()
            }
        }
    }

    private fun fetchData() {
        // For leagueId "7" and matchId "42", the path ends in PATCH_TIMELINE followed by 7/42.js.
        val url = "http://api.scores.example/" + ApiConstants.PATCH_TIMELINE + leagueId + "/" + matchId + ".js"
        NetworkClient.mainService().getDetailTimeline(url).enqueue(object : Callback<MatchDetailTimeline> {
            override fun onFailure(call: Call<MatchDetailTimeline>, t: Throwable) {
                Logger.e(t.toString())
                // The reply can arrive after the view is destroyed, and requireView would then
                // throw, so the callback stops here.
                if (view == null) return
                hideRefresh(requireView().findViewById<SwipeRefreshCustom>(R.id.swipeRefresh))
                textNotify.text = LanguageUtil.getLang().failed
            }
            override fun onResponse(call: Call<MatchDetailTimeline>, response: Response<MatchDetailTimeline>) {
                if (view == null) return
                // Clears an earlier failed or no_data message before the new result is shown.
                textNotify.text = ""
                hideRefresh(requireView().findViewById<SwipeRefreshCustom>(R.id.swipeRefresh))
                // An unsuccessful response and an empty data list both end in the no_data message.
                if (response.isSuccessful && response.body()!!.data.isNotEmpty()) {
                    // margeData removes entries from the list it is given and returns that same
                    // list, so the cast lets it edit the response data in place.
                    list = margeData(response.body()!!.data as MutableList<Timeline>)
                    // The stored list keeps the response order, while the adapter gets it
                    // reversed; each load installs a new adapter.
                    adapter = TimelineAdapter(list.reversed())
                    recyclerDetail.adapter = adapter
                } else {
                    textNotify.text = LanguageUtil.getLang().no_data
                }
            }
        })
    }

    // Folds each adjacent substitution in/out pair into the "in" entry.
    fun margeData(data: MutableList<Timeline>): MutableList<Timeline> {
        // Trace for [goal, in A, out B, out C, in D]: at i=1, A takes B as its awayModel and B is
        // removed. At i=2, D takes C and C is removed. At i=3 the loop ends with [goal, in A, in
        // D].
        var i = 0
        while (i < data.size) {
            val next = i + 1
            if (next < data.size) {
                val home = data[i]
                val away = data[next]
                if (home.event_type == "substitution_in" && away.event_type == "substitution_out") {
                    home.awayModel = away
                    data.removeAt(next)
                } else if (home.event_type == "substitution_out" && away.event_type == "substitution_in") {
                    away.awayModel = home
                    data.removeAt(i)
                }
            }
            // A step of one is right in both branches. After a removal, the first unvisited entry
            // has shifted to index next, and a merged entry is never paired again.
            i = next
        }
        return data
    }
}
