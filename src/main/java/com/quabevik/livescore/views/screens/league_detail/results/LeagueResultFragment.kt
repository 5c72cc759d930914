/*
 * Loads a league's results from a path built from the league id and the saved language, then shows
 * them through LeagueResultAdapter. initView first reads the id and name that newInstance stored
 * in the arguments. initData then builds the adapter with those values and starts the first fetch.
 * listForm is shared with the adapter by reference, so each change to it is followed by
 * notifyDataSetChanged. Swipe-to-refresh clears the rows and fetches again, and both callbacks
 * stop the spinner and set the notice text unless the view is already gone.
 */
package com.quabevik.livescore.views.screens.league_detail.results

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.quabevik.livescore.R
import com.quabevik.livescore.models.Form
import com.quabevik.livescore.models.LeagueResultRes
import com.quabevik.livescore.services.ApiConstants
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.views.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_detail.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeagueResultFragment : BaseFragment() {

    /**
     * Assigned in initData and used by the refresh listener and the network callbacks.
     */
    private lateinit var adapter: LeagueResultAdapter
    /**
     * This same instance is handed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    private var listForm = mutableListOf<Form>()
    private var leagueId = ""
    private var leagueName = ""

    override fun initView(view: View) {
        // Both arguments are required, as newInstance sets them; if either is missing, this
        // throws.
        leagueId = arguments!!.getString("leagueId")!!
        leagueName = arguments!!.getString("leagueName")!!
    }

    override fun initData() {
        requireView().recyclerDetail.layoutManager = LinearLayoutManager(context)
        adapter = LeagueResultAdapter(listForm, leagueId, leagueName)
        requireView().recyclerDetail.adapter = adapter

        requireView().swipeRefresh.setOnRefreshListener {
            // The rows are emptied while refetching; the answer fills them again.
            listForm.clear()
            adapter.notifyDataSetChanged()
            showRefresh(requireView().swipeRefresh)
            fetchData()
        }

        fetchData()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_detail
    }

    private fun fetchData() {
        // With leagueId "39" and language "en", the path is the constant prefix followed by
        // "39-en.js".
        val path = ApiConstants.PATCH_RESULT_OF_LEAGUE + leagueId + "-" + SharedPrefs.getDefaultLanguage() + ".js"
        NetworkClient.mainService().getResultOfLeague(path).enqueue(object : Callback<LeagueResultRes> {
            override fun onFailure(call: Call<LeagueResultRes>, t: Throwable) {
                Logger.e(t.toString())
                // The callback can arrive after the view is destroyed; returning here keeps
                // requireView from throwing.
                if (view == null) return
                requireView().textNotify.text = LanguageUtil.getLang().failed
                hideRefresh(requireView().swipeRefresh)
            }

            override fun onResponse(
                call: Call<LeagueResultRes>,
                response: Response<LeagueResultRes>
            ) {
                if (view == null) return
                hideRefresh(requireView().swipeRefresh)
                // Clears any earlier failure or no-data notice.
                requireView().textNotify.text = ""

                if (response.isSuccessful) {
                    Logger.d("Done")

                    // The answer replaces the rows, also when a refresh overlapped an earlier call.
                    listForm.clear()
                    listForm.addAll(response.body()!!.data)
                    adapter.notifyDataSetChanged()
                } else {
                    // A non-success status leaves the list as it is and only shows the no-data
                    // text.
                    requireView().textNotify.text = LanguageUtil.getLang().no_data
                }
            }

        })
    }



    companion object {
        /**
         * The Bundle keys here must match the ones initView reads.
         */
        fun newInstance(leagueId: String, leagueName: String): Fragment {
            val bundle = Bundle()
            bundle.putString("leagueId", leagueId)
            bundle.putString("leagueName", leagueName)
            val fragment = LeagueResultFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
