/*
 * Shows head-to-head and recent-form lists for one match inside a swipe-to-refresh screen.
 * initView reads the match and league values from the arguments and finds the views; initData then
 * uses them to attach a MatchFormAdapter that shares listForm, and it starts the first fetch. This
 * means initView has to run before initData. When a request succeeds, transformData flattens the
 * head-to-head, home-form and away-form sections into listForm in that order, marking the first
 * row of each section as a header. The adapter is then told to redraw. A swipe empties the rows
 * and fetches again.
 */
package com.quabevik.livescore.views.screens.detail.form

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quabevik.livescore.R
import com.quabevik.livescore.models.Form
import com.quabevik.livescore.models.FormRes
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.views.base.BaseFragment
import com.quabevik.livescore.views.widgets.SwipeRefreshCustom

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MatchFormFragment : BaseFragment() {
    private var matchId: String = ""
    private var leagueId: String = ""
    private var leagueName: String = ""
    private lateinit var textNotify: TextView
    private lateinit var swipeRefresh: SwipeRefreshCustom
    /**
     * The adapter holds this same list, so it is only cleared and refilled, never reassigned.
     */
    private var listForm = mutableListOf<Form>()
    private lateinit var adapter : MatchFormAdapter

    override fun getLayoutRes(): Int {
        return R.layout.fragment_detail
    }

    override fun initView(view: View) {
        // These keys have to match the ones written in newInstance, because a missing argument
        // fails the non-null assertions.
        matchId = arguments!!.getString("match_id")!!
        leagueId = arguments!!.getString("leagueId")!!
        leagueName = arguments!!.getString("leagueName")!!
        textNotify = view.findViewById(R.id.textNotify)
        swipeRefresh = view.findViewById(R.id.swipeRefresh)
    }

    override fun initData() {
        view!!.findViewById<RecyclerView>(R.id.recyclerDetail).layoutManager = LinearLayoutManager(context)
        adapter = MatchFormAdapter(listForm, leagueId, leagueName)
        view!!.findViewById<RecyclerView>(R.id.recyclerDetail).adapter = adapter
        swipeRefresh.setOnRefreshListener {
            // The rows are emptied while refetching; the answer fills them again.
            listForm.clear()
            adapter.notifyDataSetChanged()
            showRefresh(swipeRefresh)
            fetchData()
        }
        fetchData()
    }

    private fun fetchData() {
        // The match id is placed in the query string, so each fragment requests data for one match
        // only.
        val url = "http://api.scores.example/?c=app&key=API_KEY_PLACEHOLDER&m=match_h2h&id=$matchId"
        NetworkClient.mainService()
                .getMatchForm(url)
                .enqueue(object : Callback<FormRes> {
                    // On failure the failed message is shown and the spinner stops, while the rows
                    // keep whatever they held, which is nothing after a swipe.
                    override fun onFailure(call: Call<FormRes>, t: Throwable) {
                        Logger.e(t.toString())
                        textNotify.text = LanguageUtil.getLang().failed
                        hideRefresh(swipeRefresh)
                    }

                    override fun onResponse(call: Call<FormRes>, response: Response<FormRes>) {
                        // The spinner is hidden and the old notice is cleared before the outcome
                        // is checked, so both branches start from a clean state.
                        hideRefresh(swipeRefresh)
                        textNotify.text = ""
                        if (response.isSuccessful) {
                            Logger.d("Done")
                            // Clearing again before filling stops a response that arrives after an
                            // earlier one from adding the same rows twice.
                            listForm.clear()
                            transformData(response.body()!!)
                            adapter.notifyDataSetChanged()
                        } else {
                            textNotify.text = LanguageUtil.getLang().no_data
                        }
                    }
                })
    }

    /**
     * The sections are appended in a fixed order: head-to-head, then the home club's form, then
     * the away club's form. A missing section is skipped.
     */
    fun transformData(res: FormRes) {
        try {
            val match = res.match
            val h2h = res.h2h
            val homeForm = res.home_form
            val awayForm = res.away_form
            // mapIndexed is used only for its side effects. Index 0 of each section becomes that
            // section's header row.
            h2h?.mapIndexed { index, form ->
                if (index == 0) {
                    form.isHeaderMode = true
                    // The header text is stored in the row's leagueName field, which the adapter
                    // shows when isHeaderMode is set.
                    form.leagueName = "${match!!.home_club_name} vs ${match.away_club_name}"
                }
                // homeName tells the adapter whose result the badge shows. Head-to-head rows and
                // home-form rows use the match's home club.
                form.homeName = match?.home_club_name
                listForm.add(form)
            }
            homeForm?.mapIndexed { index, form ->
                if (index == 0) {
                    form.isHeaderMode = true
                    form.leagueName = "${match!!.home_club_name} (${LanguageUtil.getLang().last_five_match})"
                }
                form.homeName = match?.home_club_name
                listForm.add(form)
            }
            awayForm?.mapIndexed { index, form ->
                if (index == 0) {
                    form.isHeaderMode = true
                    form.leagueName = "${match!!.away_club_name} (${LanguageUtil.getLang().last_five_match})"
                }
                // Away-form rows take the away club's viewpoint instead, so their W/D/L badges are
                // from the away club's side.
                form.homeName = match?.away_club_name
                listForm.add(form)
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
            textNotify.text = LanguageUtil.getLang().no_data
        }
    }

    companion object {
        /**
         * The bundle keys written here are the ones initView reads back.
         */
        fun newInstance(matchId: String, leagueId: String, leagueName: String): Fragment {
            val bundle = Bundle()
            bundle.putString("match_id", matchId)
            bundle.putString("leagueId", leagueId)
            bundle.putString("leagueName", leagueName)
            val fragment = MatchFormFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
