/*
 * Loads a league's top scorers over the network and shows them through LeagueTopScoreAdapter. The
 * league id comes from the arguments set by newInstance. initData attaches the adapter to a shared
 * list, and each Retrofit callback refills that list in place before notifying the adapter.
 * Pull-to-refresh empties the rows and starts the same request again.
 */
package com.quabevik.livescore.views.screens.league_detail.top_score

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.quabevik.livescore.R
import com.quabevik.livescore.models.LeagueTopScoreModel
import com.quabevik.livescore.services.ApiConstants
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.base.BaseFragment
import com.quabevik.livescore.views.widgets.SwipeRefreshCustom
import kotlinx.android.synthetic.main.fragment_league_top_score.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeagueTopScoreFragment : BaseFragment() {

    private lateinit var textNotify: TextView
    private lateinit var gHeader: View
    private lateinit var swipeRefresh: SwipeRefreshCustom
    private var leagueId = ""
    /**
     * The adapter shares this list, so any change to it must be followed by a notify call.
     */
    private val list = arrayListOf<LeagueTopScoreModel>()
    private lateinit var adapter: LeagueTopScoreAdapter

    override fun getLayoutRes(): Int = R.layout.fragment_league_top_score

    override fun initView(view: View) {
        textNotify = view.findViewById(R.id.textNotify)
        gHeader = view.findViewById(R.id.gHeader)
        swipeRefresh = view.findViewById(R.id.swipeRefresh)

        // Throws if the fragment was created without the "leagueId" argument that newInstance
        // stores.
        leagueId = arguments!!.getString("leagueId")!!
    }

    override fun initData() {
        recyclerDetail.layoutManager = LinearLayoutManager(context)
        recyclerDetail.setHasFixedSize(true)
        adapter = LeagueTopScoreAdapter(list)
        recyclerDetail.adapter = adapter

        swipeRefresh.setOnRefreshListener {
            // The rows are emptied while refetching; the answer fills them again.
            list.clear()
            adapter.notifyDataSetChanged()
            fetchData()
        }
        fetchData()
    }

    private fun fetchData() {
        // The id becomes part of the path: leagueId "39" requests PATCH_TOP_SCORE_OF_LEAGUE +
        // "39.js".
        NetworkClient.mainService().getTopScoreOfLeague(ApiConstants.PATCH_TOP_SCORE_OF_LEAGUE + leagueId + ".js")
            .enqueue(object : Callback<List<LeagueTopScoreModel>> {
                // On failure the list keeps its rows, which are empty after a refresh, and the
                // header is hidden behind the no_data message.
                override fun onFailure(call: Call<List<LeagueTopScoreModel>>, t: Throwable) {
                    Logger.e(t.toString())
                    textNotify.text = LanguageUtil.getLang().no_data
                    hideRefresh(swipeRefresh)
                    Utils.gone(gHeader)
                }

                override fun onResponse(call: Call<List<LeagueTopScoreModel>>, response: Response<List<LeagueTopScoreModel>>) {
                    textNotify.text = ""
                    hideRefresh(swipeRefresh)
                    // A non-success status clears the message and stops the spinner but leaves the
                    // list unchanged, with no text shown.
                    if (response.isSuccessful) {
                        Utils.visible(gHeader)
                        // Clearing first means both the first load and a refresh end with exactly
                        // the rows from the response; the body is expected to be non-null.
                        list.clear()
                        list.addAll(response.body()!!)
                        adapter.notifyDataSetChanged()
                    }
                }
            })
    }

    companion object {

        /**
         * Stores leagueId under the key that initView reads.
         */
        fun newInstance(leagueId: String): Fragment {
            val args = Bundle()
            args.putString("leagueId", leagueId)
            val fragment = LeagueTopScoreFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
