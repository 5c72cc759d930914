/*
 * Shows one day's football scores for one type as a list grouped under league header rows.
 * initView reads type and day from the arguments and registers this fragment as the contract of a
 * FootballViewModel, and initData builds the list and asks that view model to fetch. Results come
 * back through loadScores or loadFailed, which fill the shared listScores that FootballAdapter
 * draws. Pull-to-refresh and listReload clear the rows and fetch again. syncRealScores asks for
 * live updates, which syncLiveScore patches into the rows and into the stored favorites.
 */
package com.quabevik.livescore.views.screens.main.scores

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.quabevik.livescore.R
import com.quabevik.livescore.models.Matches
import com.quabevik.livescore.models.ScoreResponse
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.views.base.BaseFragment
import com.quabevik.livescore.views.screens.main.MainActivity
import com.quabevik.livescore.views.widgets.SwipeRefreshCustom
import kotlinx.android.synthetic.main.fragment_football.*

class FootballFragment : BaseFragment(), FootballContract, FavoriteListener {
    override fun getLayoutRes(): Int {
        return R.layout.fragment_football
    }

    private lateinit var swipeRefresh: SwipeRefreshCustom
    // Set once in initView and passed unchanged to every fetchData call.
    private var type = 0
    private var day = ""
    private lateinit var viewModel: FootballViewModel
    private lateinit var textNotify: TextView
    // This is the list given to FootballAdapter. The code changes it in place and calls
    // notifyDataSetChanged after each change.
    private val listScores = mutableListOf<Matches>()
    private lateinit var adapter: FootballAdapter

    companion object {
        /**
         * The keys "type" and "day" must match what initView reads back with !!, so arguments
         * missing either key throw there.
         */
        fun newInstance(type: Int, day: String): Fragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("day", day)
            val fragment = FootballFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun initView(view: View) {
        textNotify = view.findViewById(R.id.textNotify)
        swipeRefresh = view.findViewById(R.id.swipeRefresh)

        type = arguments?.getInt("type")!!
        day = arguments?.getString("day")!!
        viewModel = ViewModelProviders.of(this).get(FootballViewModel::class.java)
        // Setting the contract routes the view model's results back into this fragment. As a
        // lifecycle observer it also receives this fragment's lifecycle events.
        viewModel.contract = this

        lifecycle.addObserver(viewModel)
    }

    override fun initData() {
        textNotify.text = LanguageUtil.getLang().loading
        adapter = FootballAdapter(listScores, this)
        recyclerScores.layoutManager = LinearLayoutManager(context)
        recyclerScores.setHasFixedSize(true)
        recyclerScores.adapter = adapter

        // textNotify keeps the loading text until loadScores or loadFailed replaces it.
        viewModel.fetchData(type, day)

        swipeRefresh.setOnRefreshListener(object : androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                update()
            }
        })

        (context as MainActivity).updateBadgeLive()
    }

    override fun loadScores(res: ScoreResponse) {
        Logger.d(res.toString())

        // An empty answer shows the no_data text, and any data clears the notice.
        val textNoData = if (res.data.isEmpty()) {
            LanguageUtil.getLang().no_data
        }else {
            ""
        }
        textNotify.text = textNoData
        hideRefresh(swipeRefresh)

        // The answer replaces the rows, also when a reload overlapped an earlier call.
        listScores.clear()
        for (i in 0 until res.data.size) {
            try {
                val data = res.data[i]
                // The header is a blank Matches flagged isHeaderMode that carries the league id,
                // name and logo and sits before that league's matches. For example, two leagues
                // with 3 and 2 matches give 7 rows.
                val header = Matches("", "", "", "", "", "", "", "", "", "")
                header.isHeaderMode = true
                header.leagueId = data.league_id
                header.leagueName = data.league_name
                header.leagueIcon = data.league_logo
                listScores.add(header)
                for(matches in data.matches) {
                    // Favorite matches in the first group keep their own league info
                    if (i != 0 || !matches.isFavorite) {
                        matches.leagueId = data.league_id
                        matches.leagueName = data.league_name
                    }
                    listScores.add(matches)
                }
            }catch (e: Exception) {
                // A failing league group is logged and skipped. Rows it added before the failure
                // stay, and later groups still load.
                Logger.e(e.toString())
            }

        }
        Logger.d("Item size: ${listScores.size}")
        adapter.notifyDataSetChanged()
    }

    override fun loadFailed(msg: String) {
        textNotify.text = msg
        hideRefresh(swipeRefresh)
    }

    // Empties the list at once and shows the loading text until the new answer arrives. listReload
    // does the same but leaves textNotify as it is.
    private fun update() {
        listScores.clear()
        adapter.notifyDataSetChanged()
        textNotify.text = LanguageUtil.getLang().loading
        viewModel.fetchData(type, day)
    }

    override fun listReload() {
        listScores.clear()
        adapter.notifyDataSetChanged()
        viewModel.fetchData(type, day)
    }

    override fun syncRealScores() {
        viewModel.fetchScoreRealTime()
    }

    override fun syncLiveScore(scores: List<String>) {
        // Each score: id,status,home goal,away goal[,first half home goal[,first half away goal]]
        for (score in scores) {
            if (!TextUtils.isEmpty(score)) {
                Logger.d("LiveScore: $score")
                // Fields 0 to 3 are read without a size check, while fields 4 and 5 are read only
                // when present. For example, "12,FT,2,1" leaves the first-half goals unchanged.
                val contents = score.split(",")

                // Every row with a matching id is updated, not just the first one found.
                for (itemObj in listScores) {
                    if (itemObj.id == contents[0]) {
                        itemObj.status = contents[1]
                        itemObj.home_goal = contents[2]
                        itemObj.away_goal = contents[3]

                        if (contents.size > 4)
                            itemObj.first_time_home_goal = contents[4]

                        if (contents.size > 5)
                            itemObj.first_time_away_goal = contents[5]
                    }
                }
            }
        }

        // The same patch is applied to the stored favorites, which are saved back so they keep the
        // latest scores.
        val favoriteMatches = SharedPrefs.getFavoriteMatches()

        for (score in scores) {
            if (!TextUtils.isEmpty(score)) {
                val contents = score.split(",")

                for (itemObj in favoriteMatches) {
                    if (itemObj.id == contents[0]) {
                        itemObj.status = contents[1]
                        itemObj.home_goal = contents[2]
                        itemObj.away_goal = contents[3]

                        if (contents.size > 4)
                            itemObj.first_time_home_goal = contents[4]

                        if (contents.size > 5)
                            itemObj.first_time_away_goal = contents[5]
                    }
                }
            }
        }

        SharedPrefs.saveFavoriteMatches(favoriteMatches)

        // One redraw after all scores are applied, rather than one per match.
        adapter.notifyDataSetChanged()
    }
}
