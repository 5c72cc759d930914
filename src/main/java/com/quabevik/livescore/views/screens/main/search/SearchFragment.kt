/*
 * Lets the user search a list of leagues by typing words, and places leagues that match later
 * words at the top. League data is read from SharedPrefs as cached JSON. If nothing is cached, it
 * is fetched from the network, stored as JSON, and then read back the same way. list keeps every
 * league, and listCurrent is the list SearchAdapter draws, so results are written into listCurrent
 * in place before the adapter is told to redraw. initData must run before any text change or fetch
 * result, because both use adapter.
 */
package com.quabevik.livescore.views.screens.main.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.quabevik.livescore.R
import com.quabevik.livescore.models.SearchRes
import com.quabevik.livescore.models.Standing
import com.quabevik.livescore.services.ApiConstants
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.views.base.BaseFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchFragment : BaseFragment() {
    override fun getLayoutRes() = R.layout.fragment_search

    companion object {
        fun newInstance(): Fragment {
            val bundle = Bundle()
            val fragment = SearchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Every league from the cache. Search reads it but never changes it.
     */
    private var list = ArrayList<Standing>()

    /**
     * This is the same object the adapter holds. It is only cleared and refilled, because
     * replacing it would leave the adapter drawing the old list.
     */
    private var listCurrent = ArrayList<Standing>()

    /**
     * One inner list per query word, in query order, holding the leagues whose name matched that
     * word.
     */
    private var listResults = arrayListOf<ArrayList<Standing>>()

    private lateinit var adapter: SearchAdapter

    override fun initData() {
        adapter = SearchAdapter(listCurrent)
        requireView().findViewById<RecyclerView>(R.id.recyclerSearch).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerSearch).adapter = adapter

        requireView().findViewById<EditText>(R.id.edtSearch).hint =
            LanguageUtil.getLang().input_search_here

        requireView().findViewById<EditText>(R.id.edtSearch)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Empty text brings back the full list instead of running a search.
                    val query = requireView().findViewById<EditText>(R.id.edtSearch).text.toString()
                    if (query.isNotEmpty()) {
                        getResultFromSearch(query)
                    } else {
                        listCurrent.clear()
                        listCurrent.addAll(list)
                        adapter.notifyDataSetChanged()
                    }

                }

                override fun afterTextChanged(s: Editable?) {

                }

            })

        // An empty string means no search data has been cached yet.
        if (SharedPrefs.getSearchLeague() == "") {
            fetchData()
        } else {
            initRecycler()
        }
    }

    fun fetchData() {
        // The address depends on the default language saved in SharedPrefs.
        val url = "http://v2.scores-feed.example/" + ApiConstants.PATCH_SEARCH_LEAGUE +
                SharedPrefs.getDefaultLanguage() + ".js"
        NetworkClient.mainService().getLeagueSearch(url)
            .enqueue(object : Callback<SearchRes> {
                override fun onResponse(call: Call<SearchRes>, response: Response<SearchRes>) {
                    // Only a successful response is cached and shown. A failure is logged, and the
                    // list stays as it was.
                    if (response.isSuccessful) {
                        Logger.d("Search cache success")
                        SharedPrefs.setSearchLeague(Gson().toJson(response.body()!!))
                        initRecycler()
                    }
                }

                override fun onFailure(call: Call<SearchRes>, t: Throwable) {
                    Logger.e(t.toString())
                }

            })
    }

    private fun initRecycler() {
        val json = SharedPrefs.getSearchLeague()
        // Nothing is cached yet, so the lists are left as they are.
        if (json == "") return
        val res = Gson().fromJson(json, SearchRes::class.java)
        // Refills both lists, so a view made again for the same fragment shows each league once.
        list.clear()
        listCurrent.clear()
        list.addAll(res.data)
        listCurrent.addAll(res.data)
        adapter.notifyDataSetChanged()
    }

    private fun getResultFromSearch(query: String) {
        listCurrent.clear()
        listResults.clear()
        // The query is split on single spaces after trimming, so "real mad" gives "real" and
        // "mad". Two spaces in a row give an empty word, and an empty word is contained in every
        // name, so its result holds every league.
        val listStringResult: List<String> = query.trim().split(" ")
        for (stringResult in listStringResult) {

            val strProcess = stringResult.replace(" ", "")

            val listBestResultForQuery = ArrayList<Standing>()
            for (standing in list) {
                val listNameProcess: List<String> = standing.name.trim().split(" ")
                // A standing is added once, at its first matching name word, so "a" against
                // "Santa Ana" adds it once.
                for (name in listNameProcess) {
                    // This is a case-insensitive substring test on each name word, so "mad"
                    // matches "Madrid".
                    if (name.toLowerCase().contains(strProcess.toLowerCase())) {
                        listBestResultForQuery.add(standing)
                        break
                    }
                }
            }
            listResults.add(listBestResultForQuery)
        }
        calculateResults()
    }

    // Matches of the first word form the list; matches of later words are moved to the top
    private fun calculateResults() {
        // Example: first-word matches give [A, B, C]. If a second word matches [B, C], B moves to
        // the top to give [B, A, C], and then C moves to give [C, B, A]. A league matched only by
        // a later word is never added.
        for (i in listResults.indices) {
            val listResult = listResults[i]
            if (i == 0) {
                listCurrent.addAll(listResult)
            } else {
                for (superTeam in listResult) {
                    for (j in listCurrent.indices) {
                        val team = listCurrent[j]
                        if (superTeam == team) {
                            listCurrent.remove(team)
                            listCurrent.add(0, team)
                        }
                    }
                }
            }
        }
        // The adapter is redrawn once, after all the moves.
        adapter.notifyDataSetChanged()
    }

    override fun initView(view: View) {

    }
}
