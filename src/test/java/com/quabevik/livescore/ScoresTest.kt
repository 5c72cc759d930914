/*
 * Checks the scores list on the main screen against the answer the test feed server gives the app
 * for today, under Robolectric. Expected rows are rebuilt at each check from servers.feed.scores
 * with the current clock, so they follow each match's state at that moment. Each test starts the
 * app and waits for today's list to fill. It then drives clicks, scrolls, looper time or saved
 * favourites, and compares the adapter's data, the row texts or SharedPrefs with the feed.
 */
package com.quabevik.livescore

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quabevik.livescore.models.Matches
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.screens.detail.MatchDetailActivity
import com.quabevik.livescore.views.screens.main.MainActivity
import com.quabevik.livescore.views.screens.main.scores.FootballAdapter
import com.quabevik.livescore.views.widgets.SwipeRefreshCustom
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ScoresTest {

    /**
     * Flattens the feed's league groups into one match list in the feed's order, group by group,
     * so index 0 is the first match of the first league.
     */
    private fun feedMatches(type: String = "all") = servers.feed.scores(Utils.getToday(), type, System.currentTimeMillis())
        .getAsJsonArray("data").flatMap { it.asJsonObject.getAsJsonArray("matches").map { m -> m.asJsonObject } }

    private fun match(o: JsonObject): Matches = Gson().fromJson(o, Matches::class.java)

    private fun todayList(main: MainActivity): RecyclerView {
        // Today's fragment is found by its day argument rather than by tab position. The wait
        // covers the time before the feed answer is bound to the list, and a missing adapter
        // counts as zero rows.
        val list = todayScores(main.supportFragmentManager.fragments).requireView().findViewById<RecyclerView>(R.id.recyclerScores)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    @Test
    fun todayShowsLeagueGroupsWithEachKindOfRowAndOpensAMatch() {
        val main = startApp()
        val tabs = main.findViewById<TabLayout>(R.id.tabDay)
        assertEquals(30, tabs.tabCount)
        waitUntil { tabs.selectedTabPosition == 14 }
        val list = todayList(main)
        val groups = servers.feed.scores(Utils.getToday(), "all", System.currentTimeMillis()).getAsJsonArray("data")
        // One header row per league group plus one row per match: for example, 2 groups of 3
        // matches make 8 rows.
        assertEquals(groups.size() + feedMatches().size, list.adapter!!.itemCount)

        val shown = rows(list).map { texts(it) }
        assertEquals(listOf("Premier League"), shown[0])
        // Relies on the first league's matches coming in the order finished, live, coming; the
        // next assertions check each row's layout for that kind.
        val (finished, live, coming) = feedMatches().take(3)
        assertEquals(listOf("FT", finished["home_club_name"].asString, finished["home_goal"].asString,
            finished["away_goal"].asString, finished["away_club_name"].asString), shown[1])
        assertEquals(live["status"].asString, shown[2][0])
        // time_start is in seconds and the Utils formatters are given milliseconds, so a value of
        // 7200 becomes 7200000.
        val time = coming["time_start"].asLong * 1000
        assertEquals(listOf(Utils.getMatchTime(time), Utils.getMatchDate(time), coming["home_club_name"].asString,
            coming["away_club_name"].asString), shown[3])

        scrollWhileRefreshing(list)
        assertEquals(groups.size() + feedMatches().size, list.adapter!!.itemCount)

        rows(list)[1].performClick()
        val detail = next(main, MatchDetailActivity::class.java)
        assertEquals(finished["id"].asString, detail.match.id)
    }

    @Test
    fun starringAMatchAddsTheFavouritesGroupOnTopAndUnstarringRemovesIt() {
        val main = startApp()
        val list = todayList(main)
        shortWindow(list)
        // With the league header as child 0, child 2 is the second match of the first league,
        // which is why feedMatches()[1] is the starred id below.
        list.getChildAt(2).findViewById<android.view.View>(R.id.gLike).performClick()
        list.scrollBy(0, 3000)
        list.scrollToPosition(0)
        val starred = feedMatches()[1]["id"].asString
        assertEquals(listOf(starred), SharedPrefs.getFavoriteMatches().map { it.id })
        waitUntil { rows(list).firstOrNull()?.let { "My favourites" in texts(it) } == true }
        assertEquals(listOf("My favourites"), texts(rows(list)[0]))
        assertTrue((list.adapter as FootballAdapter).data[1].isFavoriteRow)

        val like = rows(list)[1].findViewById<android.view.View>(R.id.gLike)
        like.performClick()
        // Two taps in a row on the favourite row's star must leave nothing saved, so the second
        // tap may not star the match again.
        like.performClick()
        idle()
        assertTrue(SharedPrefs.getFavoriteMatches().isEmpty())
        assertEquals(listOf("Premier League"), texts(rows(list)[0]))
        assertFalse((list.adapter as FootballAdapter).data.any { it.isFavorite })

        rows(list)[2].findViewById<android.view.View>(R.id.gLike).performClick()
        waitUntil { rows(list).firstOrNull()?.let { "My favourites" in texts(it) } == true }
        // With the group back, the rows run favourites header, favourite copy, league header,
        // first match, starred match, so the original row keeps its id at index 4.
        assertEquals(starred, (list.adapter as FootballAdapter).data[4].id)
        rows(list)[4].findViewById<android.view.View>(R.id.gLike).performClick()
        idle()
        assertEquals(listOf("Premier League"), texts(rows(list)[0]))
    }

    @Test
    fun favouritesFinishedTwoOrMoreDaysAgoArePruned() {
        servers
        SharedPrefs.clear()
        val day = 24 * 3600L
        val now = System.currentTimeMillis() / 1000
        // "old" started three days ago and "recent" one day ago, both counted in seconds, so only
        // "old" lies past the two-day limit that the test expects to be pruned.
        listOf("old" to now - 3 * day, "recent" to now - day).forEach { (id, start) ->
            SharedPrefs.saveFavoriteMatch(Matches("B", "1", "0", "0", "A", "2", id, "1", "0", "$start"))
        }
        val main = startAppKeepingPrefs()
        todayList(main)
        assertEquals(listOf("recent"), SharedPrefs.getFavoriteMatches().map { it.id })
    }

    @Test
    fun dayCountsLoseNoDayToADaylightSavingSpring() {
        servers
        // Takes the first zone, in sorted id order so the choice repeats, whose latest transition
        // before now was a gap (clocks moved forward), together with the local date on which it
        // happened. firstNotNullOf throws if no zone has such a transition.
        val (zone, day) = ZoneId.getAvailableZoneIds().sorted().map { ZoneId.of(it) }.firstNotNullOf { zone ->
            zone.rules.previousTransition(Instant.now())?.takeIf { it.isGap }?.let { zone to it.dateTimeBefore.toLocalDate() }
        }
        val saved = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone(zone))
            // The expected count is in calendar days. Dividing elapsed milliseconds by 24 hours
            // would come one short across the gap: the gap day is 23 hours long, which gives 0
            // days by division but 1 by calendar.
            assertEquals(ChronoUnit.DAYS.between(day, LocalDate.now(zone)),
                Utils.getDaysNumberAfterDate(day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))))
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun theLiveFeedUpdatesShownScoresAndSavedFavouritesEachMinute() {
        // Collects the messages of OkHttpClient's java.util.logging logger, so that the test can
        // check afterwards that the live file was really requested.
        val logged = mutableListOf<String>()
        val okhttpLog = java.util.logging.Logger.getLogger(okhttp3.OkHttpClient::class.java.name)
        val handler = object : java.util.logging.Handler() {
            override fun publish(record: java.util.logging.LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        okhttpLog.addHandler(handler)
        val main = startApp()
        val list = todayList(main)
        val adapter = list.adapter as FootballAdapter
        val liveId = feedMatches("live").first()["id"].asString
        val live = adapter.data.first { it.id == liveId }
        // Both the saved favourite and the shown match are given a home goal of 9, so a change
        // back shows that the minute update reached both of them.
        SharedPrefs.saveFavoriteMatch(live.copy(home_goal = "9"))
        live.home_goal = "9"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitUntil { live.home_goal != "9" }
        val expected = feedMatches("live").first { it["id"].asString == live.id }["home_goal"].asString
        assertEquals(expected, live.home_goal)
        assertEquals(expected, SharedPrefs.getFavoriteMatches().single().home_goal)
        okhttpLog.removeHandler(handler)
        assertTrue(logged.any { "livescore-full.txt" in it })

        // Counts live-file requests made in 60 simulated seconds. Settling before the requests are
        // cleared keeps earlier ones out of the count, and settling afterwards records those
        // started within the minute.
        fun askedInAMinute(): Int {
            settle()
            servers.requests.clear()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
            settle()
            return servers.requests.count { it.endsWith("livescore-full.txt") }
        }
        val polls = askedInAMinute()
        val swipe = list.parent as SwipeRefreshCustom
        // Manual refreshes must not add polls of their own: in the next minute the app must ask
        // for the live file as often as it did before them.
        repeat(2) {
            refresh(swipe)
            waitUntil { !swipe.isRefreshing }
        }
        assertEquals(polls, askedInAMinute())
    }

    @Test
    fun liveFixturesAndResultsPagesKeepTheirKindOfMatch() {
        val main = startApp()
        for ((tab, type) in listOf(R.id.gLiveScore to "live", R.id.gFixtures to "fixtures", R.id.gResults to "results")) {
            main.findViewById<android.view.View>(tab).performClick()
            idle()
            val list = todayList(main)
            val ids = (list.adapter as FootballAdapter).data.filter { !it.isHeaderMode }.map { it.id }
            assertEquals(type, feedMatches(type).map { it["id"].asString }, ids)
        }
    }
}
