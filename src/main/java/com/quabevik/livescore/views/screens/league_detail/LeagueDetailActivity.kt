/*
 * Shows one league's details. It parses a Standing from the intent's JSON extra, shows the league
 * name and favorite star, and then requests the league table over the network. When the table
 * arrives, the response callback builds the tab pager, fills the season spinner and fills the
 * round spinner from the first season. Choosing a season posts LeagueSeasonNotify on the default
 * EventBus. The tab adapter calls back through onTabSelected to get the fragment for each
 * position. tableRes is assigned only inside that callback, so reading it earlier hits an
 * uninitialized lateinit.
 */
package com.quabevik.livescore.views.screens.league_detail

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.quabevik.livescore.R
import com.quabevik.livescore.models.Standing
import com.quabevik.livescore.models.TableRes
import com.quabevik.livescore.models.eventbus.LeagueSeasonNotify
import com.quabevik.livescore.services.ApiConstants
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.screens.league_detail.fixtures.LeagueFixturesFragment
import com.quabevik.livescore.views.screens.league_detail.results.LeagueResultFragment
import com.quabevik.livescore.views.screens.league_detail.table.LeagueTableFragment
import com.quabevik.livescore.views.screens.league_detail.top_score.LeagueTopScoreFragment
import kotlinx.android.synthetic.main.activity_league_detail.*
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeagueDetailActivity : AppCompatActivity(), LeagueDetailContainerAdapter.ContainerCallback {

    /**
     * Parsed in onCreate; its id and name feed both the request path and the tab fragments.
     */
    lateinit var standing: Standing
    /**
     * Assigned only on a successful response in fetchData, just before initPager runs.
     */
    lateinit var tableRes: TableRes
    private lateinit var adapter: LeagueDetailContainerAdapter
    private lateinit var spinnerAdapter: ArrayAdapter<String>
    private lateinit var spinnerRoundAdapter: ArrayAdapter<String>
    /**
     * Backing list of spinnerAdapter; it is mutated in place, so the adapter shows additions once
     * notifyDataSetChanged is called.
     */
    private var listSeasons = mutableListOf<String>()
    private var listRoundSeasons = mutableListOf<String>()

    /**
     * Set to the first season after the fetch, then to whatever season the spinner selects.
     */
    var currentSeason: String = ""
    var currentSeasonPos: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_league_detail)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDefaultDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The extra must hold the JSON form of a Standing; later code reads its id, name and
        // isFavorite.
        standing = Gson().fromJson(intent.getStringExtra("standing"), Standing::class.java)

        toolbarTitle.text = standing.name
        // Must come after the parse, since the tint depends on standing.isFavorite.
        updateFavoriteIcon()

        spinnerAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, listSeasons)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerSeason.adapter = spinnerAdapter
        spinnerSeason.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes listSeasons directly, because the adapter displays that same
                // list in the same order.
                currentSeason = listSeasons[position]
                EventBus.getDefault().post(LeagueSeasonNotify(currentSeason))
            }

        }

        // The current flag decides whether to remove or save the league in SharedPrefs, and only
        // then is it flipped. Reversing those steps would persist the opposite state.
        gNotify.setOnClickListener {
            if (standing.isFavorite) {
                SharedPrefs.removeFavoriteLeague(standing)
            } else {
                SharedPrefs.saveFavoriteLeague(standing)
            }
            standing.isFavorite = !standing.isFavorite
            updateFavoriteIcon()
        }

        spinnerRoundAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, listRoundSeasons)
        spinnerRoundAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerRound.adapter = spinnerRoundAdapter
        spinnerRound.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

            }

        }

        fetchData()
    }

    /**
     * Uses a white tint when the league is a favorite and star_tint otherwise; SRC_ATOP recolors
     * only the icon's drawn pixels.
     */
    private fun updateFavoriteIcon() {
        val tintStarColor = ContextCompat.getColor(this, R.color.star_tint)
        val buttonWhite = ContextCompat.getColor(this, R.color.white)
        if (standing.isFavorite) {
            ivNotification.setColorFilter(buttonWhite, PorterDuff.Mode.SRC_ATOP)
        } else {
            ivNotification.setColorFilter(tintStarColor, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Runs from the response callback once tableRes exists. Each tab gets a custom view from the
     * adapter, and only position 0 starts selected. The listener then switches selected state as
     * tabs change, and offscreenPageLimit 1 keeps one neighbor page alive.
     */
    fun initPager() {
        adapter = LeagueDetailContainerAdapter(supportFragmentManager, this)
        pagerDetail.adapter = adapter
        pagerDetail.offscreenPageLimit = 1
        tabDetail.setupWithViewPager(pagerDetail)
        for (i in 0 until adapter.count) {
            tabDetail.getTabAt(i)?.customView = adapter.getViewCustom(this@LeagueDetailActivity, i, i == 0)
        }

        tabDetail.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                adapter.setViewState(applicationContext,tab!!, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                adapter.setViewState(applicationContext,tab!!, true)
            }
        })

    }

    /**
     * Position 0 gives the table, 1 the results, 2 the fixtures, and any other position the top
     * scorers. Only the results fragment also receives the league name.
     */
    override fun onTabSelected(pos: Int): Fragment {
        return when (pos) {
            0 -> LeagueTableFragment.newInstance()
            1 -> LeagueResultFragment.newInstance(standing.id, standing.name)
            2 -> LeagueFixturesFragment.newInstance(standing.id)
            else -> LeagueTopScoreFragment.newInstance(standing.id)
        }
    }

    /**
     * Makes the toolbar up arrow act like back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun fetchData() {
        // The path is the table constant, then the league id, a dash, the default language and
        // ".js". For example, id 39 with language "en" ends in "39-en.js".
        val patch = "http://v2.scores-api.example/${ApiConstants.PATCH_MATCH_TABLE}${standing.id}-${SharedPrefs.getDefaultLanguage()}.js"
        NetworkClient.mainService().getMatchTable(patch).enqueue(object : Callback<TableRes> {
            // A failure is only logged, so the pager and spinners are never built.
            override fun onFailure(call: Call<TableRes>, t: Throwable) {
                Logger.e("$t")
            }

            override fun onResponse(call: Call<TableRes>, response: Response<TableRes>) {
                // Any exception in this handler, such as a null body or an empty season list, is
                // caught and logged.
                try {
                    if (response.isSuccessful) {
                        tableRes = response.body()!!
                        initPager()

                        val data = tableRes.data
                        // Seasons are added in response order, and notifyDataSetChanged runs once
                        // per added season.
                        if (data.list_seasons != null && data.list_seasons.isNotEmpty()) {
                            for (s in data.list_seasons) {
                                listSeasons.add(s.season_name)
                                spinnerAdapter.notifyDataSetChanged()
                            }
                        }

                        // The first season becomes current. If listSeasons is empty, this indexing
                        // throws, the catch logs it, and the round card is left unchanged.
                        currentSeasonPos = 0
                        currentSeason = listSeasons[currentSeasonPos]

                        // Rounds come only from the first season; selecting another season does
                        // not refill this list. The round card becomes visible only when at least
                        // one round exists, and a null rounds list leaves its visibility
                        // untouched.
                        if (data.list_seasons[currentSeasonPos].rounds != null){
                            for (r in data.list_seasons[currentSeasonPos].rounds){
                                listRoundSeasons.add(r.name)
                            }
                            if (listRoundSeasons.size > 0){
                                Utils.visible(cardRound)
                                spinnerRoundAdapter.notifyDataSetChanged()
                            } else {
                                Utils.invisible(cardRound)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.e("$e")
                }
            }
        })
    }
}
