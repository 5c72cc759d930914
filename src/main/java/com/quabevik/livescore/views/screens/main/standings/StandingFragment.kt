/*
 * Fills one shared list, displayed by StandingAdapter, from two requests made in sequence: top
 * leagues first, then all countries. In each response, the first entry becomes a section header
 * with a localized label, and the rest follow it. fetchData runs at start and on swipe-to-refresh.
 * fetchAllCountry runs only after fetchData succeeds with non-empty data, so the country section
 * always comes after the top-league section. syncState reloads every entry's favorite flag from
 * SharedPrefs after each load and in onResume.
 */
package com.quabevik.livescore.views.screens.main.standings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quabevik.livescore.R
import com.quabevik.livescore.models.Standing
import com.quabevik.livescore.models.StandingRes
import com.quabevik.livescore.services.ApiConstants
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.views.base.BaseFragment
import com.quabevik.livescore.views.widgets.SwipeRefreshCustom
import kotlinx.android.synthetic.main.fragment_standing.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StandingFragment : BaseFragment() {
    lateinit var adapter: StandingAdapter
    /**
     * The adapter holds this same instance, so every change here must be followed by a notify
     * call.
     */
    private var list: MutableList<Standing> = ArrayList()
    private var listFavorite: List<Standing> = ArrayList()
    private lateinit var swipeRefresh: SwipeRefreshCustom
    private lateinit var textNotify: TextView

    /**
     * These header labels are filled from LanguageUtil in initData, before any fetch runs.
     */
    private var strTopLeagues: String = ""
    private var strAllCountries: String = ""

    companion object {
        fun newInstance(): Fragment {
            val args = Bundle()
            val fragment = StandingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutRes() = R.layout.fragment_standing

    override fun initView(view: View) {
        textNotify = view.findViewById(R.id.textNotify)
        swipeRefresh = view.findViewById(R.id.swipeRefresh)
    }

    override fun initData() {
        strTopLeagues = LanguageUtil.getLang().common
        strAllCountries = LanguageUtil.getLang().all
        textNotify.text = LanguageUtil.getLang().loading
        listFavorite = SharedPrefs.getFavoriteLeague()

        recyclerStanding.layoutManager = LinearLayoutManager(context)
        (recyclerStanding.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerStanding.setHasFixedSize(true)
        adapter = StandingAdapter(list)
        recyclerStanding.adapter = adapter
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Clearing first prevents the refreshed sections from being appended after the old
                // rows.
                list.clear()
                adapter.notifyDataSetChanged()
                fetchData()
            }
        })
        fetchData()
    }

    private fun fetchData() {
        // The path is built from an ApiConstants segment plus the saved default language, so each
        // language gets its own data file.
        val url = "http://v2.scores.example/${ApiConstants.PATCH_TOP_LEAGUES}${SharedPrefs.getDefaultLanguage()}.js"
        NetworkClient.mainService().getStandings(url)
                .enqueue(object : Callback<StandingRes> {
                    // On failure the country request is never started, and the spinner is stopped.
                    override fun onFailure(call: Call<StandingRes>, t: Throwable) {
                        textNotify.text = LanguageUtil.getLang().failed
                        hideRefresh(swipeRefresh)
                        Logger.e(t.toString())
                    }

                    override fun onResponse(call: Call<StandingRes>, response: Response<StandingRes>) {
                        // The spinner stops and the loading text clears before the success check,
                        // whatever the outcome.
                        textNotify.text = ""
                        hideRefresh(swipeRefresh)
                        if (response.isSuccessful) {
                            val data: MutableList<Standing> = response.body()!!.data
                            // With an empty result the list stays unchanged and the country
                            // request is skipped.
                            if (data.size == 0) return
                            // For example, data [A, B, C] puts A, B, C into the list, with A
                            // flagged as a header and labeled strTopLeagues.
                            val head = data[0]
                            data.removeAt(0)
                            head.isHeader = true
                            head.headerName = strTopLeagues
                            list.add(head)
                            list.addAll(data)
                            syncState()
                            adapter.notifyDataSetChanged()

                            // Chaining the call here keeps the country section after the
                            // top-league section.
                            fetchAllCountry()
                        } else {
                            textNotify.text = LanguageUtil.getLang().no_data
                        }
                    }
                })
    }

    private fun fetchAllCountry() {
        val url = "http://v2.scores.example/${ApiConstants.PATCH_COUNTRY}${SharedPrefs.getDefaultLanguage()}.js"
        NetworkClient.mainService().getStandings(url)
                .enqueue(object : Callback<StandingRes> {
                    // On failure only a log entry is written, and the top-league rows remain.
                    override fun onFailure(call: Call<StandingRes>, t: Throwable) {
                        Logger.e(t.toString())
                    }

                    override fun onResponse(call: Call<StandingRes>, response: Response<StandingRes>) {
                        if (response.isSuccessful) {
                            // from is taken before adding. For example, with 10 rows already
                            // present and 5 country entries, notifyItemRangeInserted(10, 5)
                            // follows.
                            val from = list.size
                            val data: MutableList<Standing> = response.body()!!.data
                            if (data.size == 0) return
                            val head = data[0]
                            data.removeAt(0)
                            head.isHeader = true
                            head.headerName = strAllCountries
                            list.add(head)
                            list.addAll(data)
                            syncState()
                            adapter.notifyItemRangeInserted(from, list.size - from)
                        }
                    }
                })
    }

    /**
     * Each entry's isFavorite is overwritten from SharedPrefs, and every row is notified. The
     * adapter check avoids touching the lateinit before initData assigns it.
     */
    private fun syncState() {
        if (list.isEmpty()) return
        if (!::adapter.isInitialized)return

        val size = list.size
        for (i in 0 until size) {
            val standing = list[i]
            standing.isFavorite = SharedPrefs.isFavoriteLeague(standing)
            adapter.notifyItemChanged(i)
        }
    }

    /**
     * Resyncing here shows favorites that were changed while this screen was in the background.
     */
    override fun onResume() {
        super.onResume()
        syncState()
    }
}
