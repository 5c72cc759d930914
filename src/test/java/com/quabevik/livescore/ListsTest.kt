/*
 * Checks the odds, search and favourites lists against the servers' feed and the saved
 * preferences. Where the feed decides a value, the expected value comes from servers.feed and not
 * from fixed text. The favourites tests clear SharedPrefs, fill it, and then start with
 * startAppKeepingPrefs, so the saved matches and leagues are what the list shows.
 */
package com.quabevik.livescore

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quabevik.livescore.models.Matches
import com.quabevik.livescore.models.Standing
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.screens.detail.MatchDetailActivity
import com.quabevik.livescore.views.screens.league_detail.LeagueDetailActivity
import com.quabevik.livescore.views.screens.main.MainActivity
import com.quabevik.livescore.models.FavoriteModel
import com.quabevik.livescore.views.screens.main.favorite.FavoriteAdapter
import com.quabevik.livescore.views.screens.main.favorite.FavoriteFragment
import com.quabevik.livescore.views.screens.main.odds.OddFragment
import com.quabevik.livescore.views.widgets.SwipeRefreshCustom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class ListsTest {


    /**
     * Finds a list on the main screen and waits for its first items.
     */
    private fun filled(main: MainActivity, id: Int): RecyclerView {
        val list = main.findViewById<RecyclerView>(id)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    @Test
    fun oddsShowEachLeaguesHeaderOnItsFirstMatchWithTheThreeMarkets() {
        val main = startApp()
        main.findViewById<View>(R.id.gOdds).performClick()
        idle()
        var odds: OddFragment? = null
        // The odds pages sit in child fragment managers; the wanted one has today's date as its
        // day argument and its view already built.
        waitUntil {
            odds = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<OddFragment>().firstOrNull { it.arguments?.getString("day") == Utils.getToday() && it.view != null }
            odds != null
        }
        val list = odds!!.requireView().findViewById<RecyclerView>(R.id.recyclerOdds)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // The expected values come from the same feed the server answers with, asked for today and
        // now.
        val groups = servers.feed.scores(Utils.getToday(), "odds", System.currentTimeMillis()).getAsJsonArray("data")
        val first = groups[0].asJsonObject.getAsJsonArray("matches")[0].asJsonObject
        val shown = rows(list)
        // There is one row per match across all groups, so a league's header rides on its match's
        // row rather than taking a row of its own.
        assertEquals(groups.sumOf { it.asJsonObject.getAsJsonArray("matches").size() }, shown.size)
        assertEquals(groups[0].asJsonObject["league_name"].asString, texts(shown[0])[0])
        assertTrue(texts(shown[0]).containsAll(listOf(first["asia_home"].asString, first["asia_ratio"].asString,
            first["asia_away"].asString, first["home_win_europe_ratio"].asString)))
        assertEquals(first["draw_europe_ratio"].asString, shown[0].findViewById<TextView>(R.id.away1x2).text)
        assertEquals(View.GONE, shown[1].findViewById<View>(R.id.headerLeague).visibility)

        // After a pull the list must come back with the same count, not grow.
        refresh(odds!!.requireView().findViewById<SwipeRefreshCustom>(R.id.swipeRefresh))
        waitUntil { list.adapter!!.itemCount > 0 }
        assertEquals(shown.size, list.adapter!!.itemCount)
    }

    @Test
    fun searchFiltersByEachWordStarsAndOpensALeague() {
        val main = startApp()
        select(main, R.id.nav_search)
        val list = filled(main, R.id.recyclerSearch)
        assertEquals(8, list.adapter!!.itemCount)
        val edit = main.findViewById<EditText>(R.id.edtSearch)
        // The words match separately: cup super keeps the three leagues that hold either word, so
        // one matching word is enough.
        edit.setText("cup super")
        assertEquals(listOf("Super Cup", "Champions Cup", "Conference Cup"), rows(list).map { texts(it)[0] })
        edit.setText("c")
        assertEquals(4, list.adapter!!.itemCount)
        edit.setText("")
        assertEquals(8, list.adapter!!.itemCount)

        edit.setText("liga")
        rows(list)[0].findViewById<View>(R.id.gLike).performClick()
        assertEquals(listOf("La Liga"), SharedPrefs.getFavoriteLeague().map { it.name })
        rows(list)[0].performClick()
        val detail = next(main, LeagueDetailActivity::class.java)
        assertEquals("La Liga", detail.findViewById<TextView>(R.id.toolbarTitle).text)

        main.onBackPressed()
        idle()
        // Leaving search and coming back must reuse the league list already loaded, so no new
        // request for league-en.js reaches the servers.
        servers.requests.clear()
        select(main, R.id.nav_search)
        filled(main, R.id.recyclerSearch)
        assertTrue(servers.requests.none { it.endsWith("league-en.js") })
    }

    @Test
    fun favouritesListSavedMatchesThenLeaguesAndEmptyAfterRemovingThem() {
        servers
        SharedPrefs.clear()
        // Saves the first match of today's feed, with its status and league fields overwritten,
        // and Bundesliga as a saved league.
        val feedMatch = servers.feed.scores(Utils.getToday(), "all", System.currentTimeMillis())
            .getAsJsonArray("data")[0].asJsonObject.getAsJsonArray("matches")[0]
        SharedPrefs.saveFavoriteMatch(Gson().fromJson(feedMatch, Matches::class.java).apply {
            status = ""; leagueId = "10"; leagueName = "Premier League"; leagueIcon = ""
        })
        SharedPrefs.saveFavoriteLeague(Gson().fromJson("""{"id":"30","name":"Bundesliga","league_logo":"x"}""", Standing::class.java))
        val main = startAppKeepingPrefs()
        select(main, R.id.nav_favourite)
        val list = filled(main, R.id.recyclerFavorite)
        val notice = main.supportFragmentManager.findFragmentById(R.id.frameFull)!!.requireView().findViewById<TextView>(R.id.textNotify)
        var shown = rows(list)
        // The rows run favourites header, the match, leagues header, Bundesliga.
        assertEquals(listOf("My favourites", "Leagues"), listOf(texts(shown[0])[0], texts(shown[2])[0]))
        assertTrue(texts(shown[1]).contains(feedMatch.asJsonObject["home_club_name"].asString))
        assertEquals(listOf("Bundesliga"), texts(shown[3]))

        // The header taps come first; the match row must then open the match screen with the saved
        // match's id, and the league row the league screen.
        shown[0].performClick()
        shown[2].performClick()
        shown[1].performClick()
        assertEquals(feedMatch.asJsonObject["id"].asString, next(main, MatchDetailActivity::class.java).match.id)
        shown[3].performClick()
        next(main, LeagueDetailActivity::class.java)

        // The first star tap removes the league and its header; the second tap and the row tap
        // land on that removed row and must not bring it back, leaving two rows and an empty
        // notice.
        shown[3].findViewById<View>(R.id.gFavorite).performClick()
        shown[3].findViewById<View>(R.id.gFavorite).performClick()
        shown[3].performClick()
        shown = rows(list)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("", notice.text.toString())
        // The same happens for the match, after which the list is empty, both saves are gone and
        // the notice reads No data.
        shown[1].findViewById<View>(R.id.gLike).performClick()
        shown[1].findViewById<View>(R.id.gLike).performClick()
        shown[1].performClick()
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(SharedPrefs.getFavoriteMatches().isEmpty() && SharedPrefs.getFavoriteLeague().isEmpty())
        assertEquals("No data", notice.text.toString())
    }

    @Test
    fun favouriteRowsMarkALiveMatchAndReusedRowsShowTheirOwnRow() {
        servers
        SharedPrefs.clear()
        // Saves fourteen matches, with each pair's first value passed as finish and its second as
        // start in seconds: one unfinished with start 1800 seconds ago, one unfinished starting
        // 7200 seconds ahead, and twelve finished with start 9000 seconds ago.
        val now = System.currentTimeMillis() / 1000
        (listOf("0" to now - 1800, "0" to now + 7200) + List(12) { "1" to now - 9000 }).forEachIndexed { i, (finish, start) ->
            SharedPrefs.saveFavoriteMatch(Matches("Away $i", "1", "0", "0", "Home $i", "2", "f$i", finish, "0", "$start"))
        }
        listOf("30" to "Bundesliga", "20" to "La Liga", "10" to "Premier League").forEach { (id, name) ->
            SharedPrefs.saveFavoriteLeague(Gson().fromJson("""{"id":"$id","name":"$name","league_logo":"x"}""", Standing::class.java))
        }
        val main = startAppKeepingPrefs()
        select(main, R.id.nav_favourite)
        val list = filled(main, R.id.recyclerFavorite)
        // Row 1 must show the live mark, and with fourteen matches and three leagues
        // checkReusedRows has enough rows to make the list reuse them.
        assertEquals(View.VISIBLE, rows(list)[1].findViewById<View>(R.id.ivLive).visibility)
        checkReusedRows(list)
    }
}
