/*
 * Loads a match's lineups and shows them as paired home and away rows under starter and substitute
 * headings. newInstance stores the league, match and start-time arguments, and initView reads them
 * back. initData sets up the list and the swipe-to-refresh listener, then either shows a notice or
 * starts fetchData, depending on Utils.isMatchStarted. On success, fetchData hands the response
 * text to addToListGroup, which parses four formation objects, pairs home and away players row by
 * row, and refreshes the adapter. The groups list is the same instance the adapter holds, so it is
 * cleared and refilled in place.
 */
package com.quabevik.livescore.views.screens.detail.lineups

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabevik.livescore.R
import com.quabevik.livescore.models.Lineup
import com.quabevik.livescore.models.LineupGroupModel
import com.quabevik.livescore.models.TYPE_OFF
import com.quabevik.livescore.models.TYPE_SUB
import com.quabevik.livescore.services.ApiConstants
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.base.BaseFragment
import com.quabevik.livescore.views.widgets.SwipeRefreshCustom
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MatchLineupsFragment : BaseFragment() {
	private lateinit var adapter: MatchLineupAdapter
	/**
	 * This instance is handed to MatchLineupAdapter, so edits here only appear on screen after
	 * notifyDataSetChanged.
	 */
	private val groups: MutableList<LineupGroupModel> = ArrayList()
	private var leagueId = ""
	private var matchId = ""
	private var timeStart: Long = 0

	override fun getLayoutRes(): Int {
		return R.layout.fragment_detail
	}

	override fun initView(view: View) {
		// All three keys written by newInstance must be present, and timeStart must be a numeric
		// string, because the !! and toLong calls throw otherwise.
		leagueId = arguments!!.getString("league_id")!!
		matchId = arguments!!.getString("match_id")!!
		timeStart = arguments!!.getString("timeStart")!!.toLong()
	}

	override fun initData() {
		requireView().findViewById<RecyclerView>(R.id.recyclerDetail).layoutManager =
			LinearLayoutManager(context)

		if (Utils.isMatchStarted(timeStart))
			requireView().findViewById<TextView>(R.id.textNotify).text =
				LanguageUtil.getLang().match_not_start
		else fetchData()

		// Refreshing repeats the initial check. When no fetch is started, the spinner is stopped
		// here; otherwise the fetch callbacks stop it.
		requireView().findViewById<SwipeRefreshCustom>(R.id.swipeRefresh)
			.setOnRefreshListener {
				if (Utils.isMatchStarted(timeStart)) {
					requireView().findViewById<TextView>(R.id.textNotify).text =
						LanguageUtil.getLang().match_not_start
					hideRefresh(requireView().findViewById(R.id.swipeRefresh))
				} else fetchData()
			}

		requireView().findViewById<RecyclerView>(R.id.recyclerDetail).layoutManager =
			LinearLayoutManager(context)
		// The adapter can be assigned after fetchData has started because the Retrofit callbacks
		// run later on the main thread, after initData returns.
		adapter = MatchLineupAdapter(groups)
		requireView().findViewById<RecyclerView>(R.id.recyclerDetail).adapter = adapter
	}

	private fun fetchData() {
		val url = "http://v2.scores-data.example/" + ApiConstants.PATCH_LINEUPS + leagueId + "/" + matchId + ".js"
		NetworkClient.stringService().getStrings(url).enqueue(object : Callback<String?> {
			override fun onResponse(call: Call<String?>, response: Response<String?>) {
				// The response can arrive after the view is destroyed, and this early return keeps
				// requireView from throwing.
				if (view == null) return
				requireView().findViewById<TextView>(R.id.textNotify).text = ""
				hideRefresh(requireView().findViewById(R.id.swipeRefresh))
				// On an unsuccessful response the spinner stops and the notice is cleared, but the
				// existing rows stay as they were.
				if (response.isSuccessful)
                    addToListGroup(response.body()!!)
			}

			override fun onFailure(call: Call<String?>, t: Throwable) {
				Logger.e(t.toString())
				// The error is logged even when the view is gone; only the UI work is skipped.
				if (view == null) return
				hideRefresh(requireView().findViewById(R.id.swipeRefresh))
			}
		})
	}

	private fun addToListGroup(res: String) {
		val listHomeOff: MutableList<Lineup?> = ArrayList()
		val listHomeSub: MutableList<Lineup?> = ArrayList()
		val listAwayOff: MutableList<Lineup?> = ArrayList()
		val listAwaySub: MutableList<Lineup?> = ArrayList()
		var jsonHomeOff: JSONObject? = null
        var jsonHomeSub: JSONObject? = null
		var jsonAwayOff: JSONObject? = null
        var jsonAwaySub: JSONObject? = null
		// A missing formation key leaves its object null and its list empty. A body that does not
		// parse shows data_updating and returns without touching groups.
		try {
			val formations = JSONObject(res)
			if (formations.has("home_formation_off"))
				jsonHomeOff = formations.getJSONObject("home_formation_off")
			if (formations.has("home_formation_sub"))
                jsonHomeSub = formations.getJSONObject("home_formation_sub")
			if (formations.has("away_formation_off"))
				jsonAwayOff = formations.getJSONObject("away_formation_off")
			if (formations.has("away_formation_sub"))
                jsonAwaySub = formations.getJSONObject("away_formation_sub")
		} catch (e: Exception) {
			Logger.e(e.toString())
			requireView().findViewById<TextView>(R.id.textNotify).text =
				LanguageUtil.getLang().data_updating
			return
		}

		var count = 1

		// players are stored under the keys "1" to "15"
		while (count <= 15) {
			val index = count.toString()

			// HOME
			if (jsonHomeOff?.has(index) == true) {
				val player = jsonHomeOff.getString(index)
				// Lineup type TYPE_OFF marks a starter and TYPE_SUB a substitute. These match the group
				// types passed to LineupGroupModel below.
				listHomeOff.add(Lineup(TYPE_OFF, index, player))
			}

			if (jsonHomeSub?.has(index) == true) {
				val player = jsonHomeSub.getString(index)
                listHomeSub.add(Lineup(TYPE_SUB, index, player))
			}

			// AWAY
			if (jsonAwayOff?.has(index) == true) {
				val player = jsonAwayOff.getString(index)
                listAwayOff.add(Lineup(TYPE_OFF, index, player))
			}

			if (jsonAwaySub?.has(index) == true) {
				val player = jsonAwaySub.getString(index)
                listAwaySub.add(Lineup(TYPE_SUB, index, player))
			}

			count++
		}

		// The row count is the larger of the two starter lists. For example, 11 home and 10 away
		// starters give 11 rows, and the last row has a null away player.
		val sizeO = if (listHomeOff.size > listAwayOff.size)
			listHomeOff.size else listAwayOff.size

		val sizeS = if (listHomeSub.size > listAwaySub.size)
			listHomeSub.size else listAwaySub.size

		// Old rows are cleared before the new ones are appended, so a refresh does not duplicate
		// them.
		groups.clear()
		for (index in 0 until sizeO) {
			val itemHome = if (index < listHomeOff.size) listHomeOff[index] else null
			val itemAway = if (index < listAwayOff.size) listAwayOff[index] else null

			val group =
				LineupGroupModel(itemHome, itemAway, TYPE_OFF, false, LanguageUtil.getLang().formation_off)
			// Only the first row of a section is flagged as a header, and an empty section adds no
			// rows, so it gets no heading at all.
			if (index == 0) group.isHeader = true

			groups.add(group)
		}

		for (index in 0 until sizeS) {
			val itemHome = if (index < listHomeSub.size) listHomeSub[index] else null
			val itemAway = if (index < listAwaySub.size) listAwaySub[index] else null

			val group =
				LineupGroupModel(itemHome, itemAway, TYPE_SUB, false, LanguageUtil.getLang().formation_sub)
			if (index == 0) group.isHeader = true

			groups.add(group)
		}

		// When all four lists are empty, groups stays empty after the clear and the no_data notice
		// is shown instead.
		if (listHomeOff.size == 0 && listHomeSub.size == 0
			&& listAwayOff.size == 0 && listAwaySub.size == 0)
			requireView().findViewById<TextView>(R.id.textNotify).text =
				LanguageUtil.getLang().no_data
		adapter.notifyDataSetChanged()
	}

	companion object {
		/**
		 * The start time travels as a string and is converted to a Long only in initView.
		 */
		fun newInstance(leagueId: String, matchId: String, timeStart: String): Fragment {
			val bundle = Bundle()
			bundle.putString("league_id", leagueId)
			bundle.putString("match_id", matchId)
			bundle.putString("timeStart", timeStart)

			val fragment = MatchLineupsFragment()
			fragment.arguments = bundle
			return fragment
		}
	}
}
