/*
 * Shows the odds for one day as a scrolling list and lets the user pull to refresh it. The day
 * comes in through the fragment arguments set by newInstance and is read back in initView.
 * initData labels the columns, attaches an OddsAdapter to the fragment's own mutable list and
 * starts the first fetch. fetchData chooses the request URL from the day and loads it
 * asynchronously. On success, mergeData flattens the leagues into that shared list, and the
 * adapter is then told to redraw.
 */
package com.quabevik.livescore.views.screens.main.odds

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.quabevik.livescore.R
import com.quabevik.livescore.models.Odd
import com.quabevik.livescore.models.OddsRes
import com.quabevik.livescore.services.ApiConstants
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.base.BaseFragment
import com.quabevik.livescore.views.widgets.SwipeRefreshCustom
import kotlinx.android.synthetic.main.fragment_odd.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OddFragment : BaseFragment() {

    companion object {
        /**
         * The day is stored under the key "day", which initView reads back, so both places must
         * use the same key.
         */
        fun newInstance(day: String): Fragment {
            return OddFragment().apply {
                arguments = Bundle().apply {
                    putString("day", day)
                }
            }
        }
    }

    private lateinit var textNotify: TextView
    private lateinit var swipeRefresh: SwipeRefreshCustom
    private var day = ""

    override fun initView(view: View) {
        // The fragment must be created through newInstance, because a missing day argument throws
        // here.
        day = arguments?.getString("day")!!
        textNotify = view.findViewById(R.id.textNotify)
        swipeRefresh = view.findViewById(R.id.swipeRefresh)
    }

    override fun initData() {
        textNotify.text = LanguageUtil.getLang().loading
        textClub.text = LanguageUtil.getLang().club
        textHandicap.text = LanguageUtil.getLang().chap
        textOverUnder.text = LanguageUtil.getLang().taixiu
        text1x2.text = LanguageUtil.getLang().p1x2

        textHandicap.isSelected = true
        textOverUnder.isSelected = true

        recyclerOdds.layoutManager = LinearLayoutManager(context)
        recyclerOdds.setHasFixedSize(true)
        // The adapter keeps the same list object, so later changes to list appear only after
        // notifyDataSetChanged is called.
        adapter = OddsAdapter(list)
        recyclerOdds.adapter = adapter

        fetchData()

        // mergeData only appends, so the old rows are cleared and redrawn before refetching, which
        // stops a refresh from doubling the list.
        swipeRefresh.setOnRefreshListener {
            list.clear()
            adapter.notifyDataSetChanged()
            textNotify.text = LanguageUtil.getLang().loading
            fetchData()
        }
    }

    private lateinit var adapter: OddsAdapter
    private val list = mutableListOf<Odd>()

    private fun fetchData() {
        // Today uses a fixed script path per language, and any other day uses a query that carries
        // the language and date, so the response depends on whether day equals Utils.getToday().
        val url = if (day == Utils.getToday()) {
            "http://v2.odds-api.example/" + ApiConstants.PATCH_ODDS + SharedPrefs.getDefaultLanguage() + ".js"
        } else {
            "http://v3.odds-api.example/?c=app&m=v1_odds_season&lang=${SharedPrefs.getDefaultLanguage()}&key=YOUR_API_KEY&date=$day"
        }
        NetworkClient.mainService().getOdds(url).enqueue(object : Callback<OddsRes> {
            override fun onFailure(call: Call<OddsRes>, t: Throwable) {
                Logger.e(t.toString())
                textNotify.text = LanguageUtil.getLang().failed
                hideRefresh(swipeRefresh)
            }

            override fun onResponse(call: Call<OddsRes>, response: Response<OddsRes>) {
                // The status text is cleared first, so a successful response leaves it blank and
                // only a non-success code shows no_data.
                textNotify.text = ""
                hideRefresh(swipeRefresh)
                if (response.isSuccessful) {
                    mergeData(response.body()!!)
                    adapter.notifyDataSetChanged()
                } else {
                    textNotify.text = LanguageUtil.getLang().no_data
                }
            }
        })
    }

    // The first match of each league carries the league header info
    private fun mergeData(res: OddsRes) {
        // Each league with matches A, B, C adds A as a header row that carries the league fields,
        // then B and C. A league with no matches adds nothing. This changes the response's own
        // match lists.
        res.data.forEach {
            if (it.matches.size == 0) {
                return@forEach
            }
            val first = it.matches[0]
            it.matches.removeAt(0)
            first.isHeader = true
            first.league_id = it.league_id
            first.league_name = it.league_name
            first.league_logo = it.league_logo
            list.add(first)
            list.addAll(it.matches)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_odd
    }
}
