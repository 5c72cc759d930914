/*
 * Shows a league's standings from the TableRes already held by the host LeagueDetailActivity,
 * choosing one of four adapters from round_type and current_ranking. Nothing is fetched here:
 * pull-to-refresh and season changes both rebuild the list from that same in-memory data. Season
 * changes arrive as LeagueSeasonNotify events, which are received only between onStart and onStop.
 * initView must run before initRecycler, because tableRes is a lateinit field that initView fills.
 */
package com.quabevik.livescore.views.screens.league_detail.table

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.quabevik.livescore.R
import com.quabevik.livescore.models.Fc
import com.quabevik.livescore.models.RankingGroup
import com.quabevik.livescore.models.TableRes
import com.quabevik.livescore.models.eventbus.LeagueSeasonNotify
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.base.BaseFragment
import com.quabevik.livescore.views.screens.detail.table.MatchTableAdapter
import com.quabevik.livescore.views.screens.detail.table.MatchTableGroupAdapter
import com.quabevik.livescore.views.screens.detail.table.MatchTableMatchAdapter
import com.quabevik.livescore.views.screens.detail.table.MatchTableRoundAdapter
import com.quabevik.livescore.views.screens.league_detail.LeagueDetailActivity
import kotlinx.android.synthetic.main.fragment_detail_table.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LeagueTableFragment : BaseFragment() {
    /**
     * Each adapter is assigned only in its own branch of initRecycler, so at most the one in use
     * is initialized.
     */
    private lateinit var rankAdapter: MatchTableAdapter
    private lateinit var roundAdapter: MatchTableRoundAdapter
    private lateinit var matchAdapter: MatchTableMatchAdapter
    private lateinit var groupAdapter: MatchTableGroupAdapter

    /**
     * Set only by onSeasonUpdate; initRecycler matches it against season_name.
     */
    private var season = ""
    /**
     * Becomes true once any branch installs an adapter, so a repeated initData call does not
     * rebuild the list; an unmatched round_type or current_ranking leaves it false.
     */
    private var isLoaded = false
    private lateinit var gHeader: View

    override fun getLayoutRes(): Int = R.layout.fragment_detail_table

    private lateinit var tableRes: TableRes

    override fun initView(view: View) {
        gHeader = view.findViewById(R.id.gHeader)
        // The host must be a LeagueDetailActivity or the cast throws; the TableRes reference is
        // read once, so if the activity later assigns a new object, this fragment keeps the old
        // one.
        tableRes = (context as LeagueDetailActivity).tableRes
    }

    override fun initData() {
        recyclerDetail.layoutManager = LinearLayoutManager(context)
        // Refreshing only re-reads tableRes, which is why initRecycler hides the spinner straight
        // away.
        swipeRefresh.setOnRefreshListener {
            showRefresh(swipeRefresh)
            initRecycler()
        }

        if (!isLoaded)
            initRecycler()
    }

    private fun initRecycler() {
        textNotify.text = ""
        hideRefresh(swipeRefresh)
        val data = tableRes.data
        if (data.round_type == "1") {
            Utils.visible(gHeader)
            // Falls back to the first season when the selected one is not listed
            var indexOfSeason = 0
            // Seasons ["A","B","C"] with season "B" give index 1; with duplicate names the last
            // match wins; list_seasons must not be empty.
            for (i in data.list_seasons.indices) {
                if (season == data.list_seasons[i].season_name)
                    indexOfSeason = i
            }
            rankAdapter = MatchTableAdapter(data.list_seasons[indexOfSeason].table)
            recyclerDetail.adapter = rankAdapter
            isLoaded = true
        } else if (data.round_type == "2") {
            // A current_ranking other than these three leaves the previous adapter in place.
            when (data.current_ranking) {
                "round" -> {
                    Utils.visible(gHeader)
                    roundAdapter = MatchTableRoundAdapter(data.ranking_round)
                    recyclerDetail.adapter = roundAdapter
                    isLoaded = true
                }
                "match" -> {
                    // This branch leaves gHeader as it was, so the header keeps whatever
                    // visibility an earlier branch set.
                    matchAdapter = MatchTableMatchAdapter(data.ranking_match, (context as LeagueDetailActivity).standing.id, (context as LeagueDetailActivity).standing.name)
                    recyclerDetail.adapter = matchAdapter
                    isLoaded = true
                }
                "group" -> {
                    // The header is hidden because every group brings its own header row from
                    // transformRankingGroup.
                    Utils.gone(gHeader)
                    groupAdapter = MatchTableGroupAdapter(transformRankingGroup(data.ranking_group))
                    recyclerDetail.adapter = groupAdapter
                    isLoaded = true
                }
            }
        }
    }

    /**
     * Flattens the groups into one list in which each group's first team doubles as its header,
     * with ordinals restarting at 1 per group: groups A[x,y] and B[z] give x(header, name "A", 1),
     * y(2), z(header, name "B", 1). The Fc objects are changed in place, and an empty group adds
     * no rows.
     */
    private fun transformRankingGroup(groups: List<RankingGroup>): MutableList<Fc> {
        val mList = mutableListOf<Fc>()
        for (i in groups.indices) {
            val group = groups[i]
            val size = group.list_fc.size
            for (index in 0 until size) {
                val fc = group.list_fc[index]
                if (index == 0) {
                    fc.isHeaderMode = true
                    fc.name = group.name
                }
                fc.ordinal = index + 1
                mList.add(fc)
            }
        }
        return mList
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the handler touches views; a repeated event for the
     * current season does nothing, so there is no second toast or rebuild.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSeasonUpdate(seasonNotify: LeagueSeasonNotify) {
        if (season != seasonNotify.seasonName) {
            Utils.showToast(context, "Selected " + seasonNotify.seasonName)
            season = seasonNotify.seasonName
            initRecycler()
        }

    }

    companion object {

        fun newInstance(): Fragment {
            val args = Bundle()
            val fragment = LeagueTableFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
