/*
 * Loads and shows the standings for one match inside its detail screen. The match id arrives
 * through the newInstance arguments and is read in initView, after which initData sets up the list
 * and swipe-to-refresh and triggers the first fetchData. The response decides which adapter drives
 * the shared recyclerDetail list. A round_type of "1" shows a plain table, and a round_type of "2"
 * picks a match, round or group layout from current_ranking. Both network callbacks return early
 * once the fragment's view is gone.
 */
package com.quabevik.livescore.views.screens.detail.table

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.quabevik.livescore.R
import com.quabevik.livescore.models.Fc
import com.quabevik.livescore.models.RankingGroup
import com.quabevik.livescore.models.RankingMatch
import com.quabevik.livescore.models.RankingRound
import com.quabevik.livescore.models.Round
import com.quabevik.livescore.models.TableRes
import com.quabevik.livescore.services.ApiConstants
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.base.BaseFragment
import com.quabevik.livescore.views.screens.detail.MatchDetailActivity
import com.quabevik.livescore.views.widgets.SwipeRefreshCustom

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MatchTableFragment : BaseFragment() {

    companion object {
        fun newInstance(matchId: String): Fragment {
            val bundle = Bundle()
            // The id is stored under "match_id", which is the key initView reads back.
            bundle.putString("match_id", matchId)

            val fragment = MatchTableFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    private lateinit var textNotify: TextView
    private lateinit var gHeader: View
    /**
     * This is set in initView from the arguments and used in every request URL and by the match
     * adapter.
     */
    private var matchId: String = ""

    private lateinit var rankAdapter: MatchTableAdapter
    private lateinit var matchAdapter: MatchTableMatchAdapter
    private lateinit var roundAdapter: MatchTableRoundAdapter
    private lateinit var groupAdapter: MatchTableGroupAdapter

    /**
     * Holds the last round_type received, and only fetchData writes it.
     */
    private var roundType: String = ""

    override fun initView(view: View) {
        gHeader = view.findViewById(R.id.gHeader)
        textNotify = view.findViewById(R.id.textNotify)

        // This throws if the fragment was built without the "match_id" argument, so it has to be
        // created through newInstance.
        matchId = arguments!!.getString("match_id")!!
    }

    override fun initData() {
        val recyclerView : RecyclerView = requireView().findViewById(R.id.recyclerDetail)
        recyclerView.layoutManager = LinearLayoutManager(context)

        val swipe : SwipeRefreshCustom = requireView().findViewById(R.id.swipeRefresh)
        // A pull both shows the refresh indicator and reissues the request, and the callbacks hide
        // the indicator again.
        swipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                showRefresh(swipe)
                fetchData()
            }
        })

        fetchData()
    }

    private fun fetchData() {
        // The path joins the base address, the table patch constant, the match id, a dash, the
        // saved default language and ".js", so the same match loads a different file for each
        // language.
        val url = "http://v2.scores-feed.example/" + ApiConstants.PATCH_MATCH_TABLE + matchId + "-" + SharedPrefs.getDefaultLanguage() + ".js"
        NetworkClient.mainService().getMatchTable(url).enqueue(object : Callback<TableRes> {
            override fun onFailure(call: Call<TableRes>, t: Throwable) {
                Logger.e(t.toString())
                // The callback may arrive after the view is destroyed, and without this check
                // requireView would throw.
                if (view == null) return
                textNotify.text = LanguageUtil.getLang().failed
                hideRefresh(requireView().findViewById<SwipeRefreshCustom>(R.id.swipeRefresh))
            }

            override fun onResponse(call: Call<TableRes>, response: Response<TableRes>) {
                if (view == null) return
                hideRefresh(requireView().findViewById<SwipeRefreshCustom>(R.id.swipeRefresh))
                // Clears any earlier failure message before the new result is shown.
                textNotify.text = ""

                try {
                    if (response.isSuccessful) {
                        // A null body, or an empty list_seasons below, throws and lands in the
                        // catch, which shows the data_updating text instead of a table.
                        val data = response.body()!!.data
                        roundType = data.round_type
                        if (roundType.equals("1")) {
                            dismissMatch(data.list_seasons[0].table)
                        } else if (roundType.equals("2")) {
                            // Any other current_ranking value, or any round_type other than "1" or
                            // "2", leaves the previous adapter in place.
                            when (data.current_ranking) {
                                "match" -> loadSpanMatch(data.ranking_match)
                                "round" -> loadSpanRound(data.ranking_round)
                                "group" -> loadSpanGroup(data.ranking_group)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.e(e.toString())
                    textNotify.text = LanguageUtil.getLang().data_updating
                }

            }
        })
    }

    private fun dismissMatch(table: List<Round>) {
        Utils.visible(gHeader)

        rankAdapter = MatchTableAdapter(table)
        requireView().findViewById<RecyclerView>(R.id.recyclerDetail).adapter = rankAdapter
    }

    private fun loadSpanMatch(rankingMatch : List<RankingMatch>) {
        // The cast requires the host activity to be MatchDetailActivity, whose match supplies the
        // league name. Header visibility is left unchanged on this path.
        matchAdapter = MatchTableMatchAdapter(rankingMatch, matchId, (context as MatchDetailActivity).match.leagueName)
        requireView().findViewById<RecyclerView>(R.id.recyclerDetail).adapter = matchAdapter
    }

    private fun loadSpanRound(rankingRound : List<RankingRound>) {
        Utils.visible(gHeader)

        roundAdapter = MatchTableRoundAdapter(rankingRound)
        requireView().findViewById<RecyclerView>(R.id.recyclerDetail).adapter = roundAdapter
    }

    private fun loadSpanGroup(rankingGroup : List<RankingGroup>) {
        Utils.gone(gHeader)

        // Group rows carry their own header, so the shared column header is hidden and the groups
        // are flattened first.
        val list = transformRankingGroup(rankingGroup)
        groupAdapter = MatchTableGroupAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.recyclerDetail).adapter = groupAdapter
    }

    // Flattens all groups into one list; the first club of each group carries the group header
    fun transformRankingGroup(groups : List<RankingGroup>) : List<Fc> {
        val result = mutableListOf<Fc>()
        for (i in 0 until groups.size) {
            for (j in 0 until groups[i].list_fc.size) {
                val fc = groups[i].list_fc[j]
                // This changes the Fc objects in place, so passing the same objects again keeps
                // these flags and names.
                if (j == 0) {
                    fc.isHeaderMode = true
                    fc.name = groups[i].name
                }
                // Numbering restarts in each group. Groups of 4 and 3 clubs give ordinals 1 to 4
                // and then 1 to 3, with headers at result indices 0 and 4.
                fc.ordinal = j + 1
                result.add(fc)
            }
        }

        return result
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_detail_table
    }
}
