/*
 * Robolectric tests of MatchDetailActivity and its six pager tabs: header, timeline, line-ups,
 * stats, form, table and alerts. feed() builds Matches from today's scores of servers.feed the way
 * the scores page passes them on; open() starts the app once and then goes to the detail screen.
 * Tabs are reached by setting the ViewPager position, and list() returns a tab's RecyclerView once
 * it holds rows, so the expected values are compared with data read straight from servers.feed or
 * servers.accounts.
 */
package com.quabevik.livescore

import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quabevik.livescore.models.Matches
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.utils.goToDetail
import com.quabevik.livescore.views.screens.detail.MatchDetailActivity
import com.quabevik.livescore.views.screens.detail.alert.MatchAlertFragment
import com.quabevik.livescore.views.screens.detail.form.MatchFormFragment
import com.quabevik.livescore.views.screens.detail.lineups.MatchLineupsFragment
import com.quabevik.livescore.views.screens.detail.stats.MatchStatsFragment
import com.quabevik.livescore.views.screens.detail.table.MatchTableFragment
import com.quabevik.livescore.views.screens.detail.timeline.MatchDetailFragment
import com.quabevik.livescore.views.widgets.SwipeRefreshCustom
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class DetailTest {
    /**
     * A getter, so each use reads the clock again and feed data follows the current time.
     */
    private val now get() = System.currentTimeMillis()

    /** Today's matches of a league as the scores page hands them on. */
    private fun feed(leagueId: String): List<Matches> {
        // Picks the league's group from today's scores for "all"; first throws if that league has
        // no group today.
        val group = servers.feed.scores(Utils.getToday(), "all", now).getAsJsonArray("data")
            .map { it.asJsonObject }.first { it["league_id"].asString == leagueId }
        return group.getAsJsonArray("matches").map {
            Gson().fromJson(it, Matches::class.java).apply {
                // Gson sets only the fields present in the JSON, so a missing status becomes ""
                // here; the league fields are copied from the group.
                if (!(it as JsonObject).has("status")) status = ""
                this.leagueId = leagueId; leagueName = group["league_name"].asString; leagueIcon = ""
            }
        }
    }

    private fun open(match: Matches): MatchDetailActivity {
        servers
        // The app is started only while no menu bundle is saved, that is on the first open in a
        // test; later opens reuse it.
        if (SharedPrefs.getAllMenu() == "") startApp()
        val app = RuntimeEnvironment.getApplication()
        app.goToDetail(match)
        return next(app, MatchDetailActivity::class.java)
    }

    /**
     * Selecting the page makes the pager create that tab; the first fragment of type T is
     * returned.
     */
    private inline fun <reified T : Fragment> tab(detail: MatchDetailActivity, position: Int): T {
        detail.findViewById<ViewPager>(R.id.pagerDetail).currentItem = position
        idle()
        return detail.supportFragmentManager.fragments.filterIsInstance<T>().first()
    }

    private fun list(fragment: Fragment): RecyclerView {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerDetail)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    private fun text(detail: MatchDetailActivity, id: Int) = detail.findViewById<TextView>(id).text.toString()

    @Test
    fun headerShowsScoresBeforeKickOffMarksAndFollowsTheLiveFeed() {
        // League "10" lists a finished, a live and a coming match in that order, as the
        // destructuring expects.
        val (finished, live, coming) = feed("10")
        var detail = open(finished)
        assertEquals("${finished.home_goal}-${finished.away_goal}", text(detail, R.id.textResult))
        // A finished match shows the full score and the half-time score below it.
        assertEquals("(HT ${finished.first_time_home_goal}-${finished.first_time_away_goal})", text(detail, R.id.textSubResult))
        assertEquals(listOf(finished.home_club_name, finished.away_club_name), listOf(text(detail, R.id.textHome), text(detail, R.id.textAway)))
        // The alert bell is hidden for a match that has finished.
        assertEquals(View.INVISIBLE, detail.findViewById<View>(R.id.ivNotification).visibility)

        detail = open(coming)
        assertEquals("?-?", text(detail, R.id.textResult))
        (null as android.content.Context?).goToDetail(coming)

        // Opens the live match with a wrong score of 9 and status "1'"; after one second of
        // main-looper time the live update replaces both with the feed's values.
        detail = open(live.copy(home_goal = "9").apply { status = "1'"; leagueId = "10" })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { text(detail, R.id.textStatus) != "1'" }
        assertEquals("${live.home_goal}-${live.away_goal}", text(detail, R.id.textResult))
    }

    @Test
    fun bellTurnsAllFiveAlertsOnAndOffAndTellsTheAlertTab() {
        // Alerts are stored on the server under "deviceId|matchId|type" with types 1 to 5, so a
        // fixed device id makes the keys predictable.
        SharedPrefs.setSaveDeviceId("device-1")
        val coming = feed("10")[2]
        val detail = open(coming)
        val alerts = tab<MatchAlertFragment>(detail, 5)
        detail.findViewById<View>(R.id.gNotify).performClick()
        idle()
        val switches = listOf(R.id.switchKickOff, R.id.switchGoals, R.id.switchRedCard, R.id.switchHalfTime, R.id.switchFullTime)
            .map { alerts.requireView().findViewById<SwitchCompat>(it) }
        assertTrue(switches.all { it.isChecked })
        assertTrue(SharedPrefs.getNotifySetting(coming.id).isNotifyIconEnable)
        waitUntil { (1..5).all { servers.accounts.alerts["device-1|${coming.id}|$it"] == "1" } }

        // Turning one switch off updates only that setting: goals is type 2.
        switches[1].performClick()
        assertEquals(false, SharedPrefs.getNotifySetting(coming.id).isGoals)
        waitUntil { servers.accounts.alerts["device-1|${coming.id}|2"] == "0" }

        // A second bell tap turns all five off at once.
        detail.findViewById<View>(R.id.gNotify).performClick()
        idle()
        assertTrue(switches.none { it.isChecked })
        waitUntil { (1..5).all { servers.accounts.alerts["device-1|${coming.id}|$it"] == "0" } }

        // For a finished match the alert tab hides its settings and shows the notice instead.
        val finished = open(feed("10")[0])
        val finishedAlerts = tab<MatchAlertFragment>(finished, 5)
        assertEquals(View.INVISIBLE, finishedAlerts.requireView().findViewById<View>(R.id.gAlertSetting).visibility)
        assertEquals("The match has finished", finishedAlerts.requireView().findViewById<TextView>(R.id.textNotify).text)
    }

    @Test
    fun timelineShowsEventsNewestFirstAndLineupsTheirGroups() {
        val finished = feed("10")[0]
        val detail = open(finished)
        val events = servers.feed.timeline(servers.feed.matches[finished.id], now).getAsJsonArray("data").map { it.asJsonObject }
        val timelineList = list(tab<MatchDetailFragment>(detail, 0))
        val timeline = rows(timelineList)
        val subs = events.count { it["event_type"].asString == "substitution_out" }
        // Each substitution shows as one row, so the substitution_out events add no rows of their
        // own.
        assertEquals(events.size - subs, timeline.size)
        // Newest first: the top row holds the minute of the feed's last event.
        assertTrue(texts(timeline[0]).contains(events.last()["minute"].asString))
        val sub = timeline.first { it.findViewById<View>(R.id.group_sub_home).visibility == View.VISIBLE || it.findViewById<View>(R.id.group_sub_away).visibility == View.VISIBLE }
        assertEquals(3, texts(sub).size)
        checkReusedRows(timelineList)

        val lineupsTab = tab<MatchLineupsFragment>(detail, 1)
        val lineups = rows(list(lineupsTab)).map { texts(it) }
        // Section headers sit at rows 0 and 11 of the 15 rows in all.
        assertEquals("Starting line-up", lineups[0][0])
        assertEquals("Substitutes", lineups[11][0])
        assertEquals(15, lineups.size)
        val swipe = lineupsTab.requireView().findViewById<SwipeRefreshCustom>(R.id.swipeRefresh)
        refresh(swipe)
        waitUntil { !swipe.isRefreshing }
        // After a pull the row count is still 15, so the reload replaces the rows instead of
        // adding to them.
        assertEquals(15, rows(list(lineupsTab)).size)
    }

    @Test
    fun aPullBeforeKickOffOnlyShowsTheNoticeAndStops() {
        val detail = open(feed("10")[2])
        fun pull(fragment: Fragment) {
            val swipe = fragment.requireView().findViewById<SwipeRefreshCustom>(R.id.swipeRefresh)
            refresh(swipe)
            // Checked right after the pull with no wait: before kick-off no request is made and
            // the spinner stops at once.
            assertFalse(swipe.isRefreshing)
            assertEquals("The match has not started", fragment.requireView().findViewById<TextView>(R.id.textNotify).text)
        }
        pull(tab<MatchDetailFragment>(detail, 0))
        pull(tab<MatchLineupsFragment>(detail, 1))
        pull(tab<MatchStatsFragment>(detail, 2))
    }

    @Test
    fun leavingBeforeTheAnswersComeTouchesNoGoneView() {
        val finished = feed("10")[0]
        startApp()
        // Every tab is created, and so starts loading, before the activity is destroyed; the late
        // answers must not touch the destroyed views.
        answersLate {
            val detail = open(finished)
            for (position in 1..5) tab<Fragment>(detail, position)
            controllers[detail]!!.pause().stop().destroy()
        }
    }

    @Test
    fun statsShowValuesAndBarsAndFormTheHeadToHeadThenEachClubsLastFive() {
        val finished = feed("10")[0]
        val detail = open(finished)
        val stats = rows(list(tab<MatchStatsFragment>(detail, 2)))
        assertEquals(5, stats.size)
        assertEquals("Possession", texts(stats[0])[1])
        val home = texts(stats[0])[0].removeSuffix("%").toInt()
        assertEquals(home, stats[0].findViewById<ProgressBar>(R.id.pHomeValue).progress)
        // The two bars split 100: for example a home value of "58%" gives bars of 58 and 42.
        assertEquals(100 - home, stats[0].findViewById<ProgressBar>(R.id.pAwayValue).progress)
        scrollWhileRefreshing(list(tab<MatchStatsFragment>(detail, 2)))

        val formList = list(tab<MatchFormFragment>(detail, 3))
        val form = rows(formList).map { texts(it) }
        scrollWhileRefreshing(formList)
        assertEquals("${finished.home_club_name} vs ${finished.away_club_name}", form[0][0])
        val homeHeader = form.indexOfFirst { it[0] == "${finished.home_club_name} (last five matches)" }
        val awayHeader = form.indexOfFirst { it[0] == "${finished.away_club_name} (last five matches)" }
        // The home club's header is followed by its five matches, so the away header comes five
        // rows later.
        assertEquals(5, awayHeader - homeHeader)
        for (row in form.subList(awayHeader, form.size)) {
            val cells = row.takeLast(5)
            val (h, a) = cells[2].split("-").map { it.toInt() }
            // The result is judged from the away club's side: if it is listed at cells[1] with
            // "2-1", mine is 1 and "W" is expected; if it is the other side, mine is -1 and "L" is
            // expected.
            val mine = if (cells[1] == finished.away_club_name) h - a else a - h
            assertEquals(if (mine > 0) "W" else if (mine == 0) "D" else "L", cells[4])
        }
    }

    @Test
    fun tableFollowsTheRoundTypeAndAMatchRowOpensThatMatch() {
        // A plain league table has rank 1 in its first row; league 50 is split into groups.
        var table = rows(list(tab<MatchTableFragment>(open(feed("10")[0]), 4)))
        assertEquals(6, table.size)
        assertEquals("1", texts(table[0])[0])

        table = rows(list(tab<MatchTableFragment>(open(feed("50")[0]), 4)))
        assertEquals("Group A", texts(table[0])[0])
        assertEquals(6, table.size)

        table = rows(list(tab<MatchTableFragment>(open(feed("52")[0]), 4)))
        assertEquals(6, table.size)

        val detail = open(feed("51")[0])
        table = rows(list(tab<MatchTableFragment>(detail, 4)))
        // A row in league 51's table is a match; tapping it starts a detail screen whose "match"
        // extra is that match's JSON.
        table[0].performClick()
        val opened = shadowOf(detail).nextStartedActivity
        val match = Gson().fromJson(opened.getStringExtra("match"), Matches::class.java)
        assertEquals("51", match.leagueId)
        assertTrue(servers.feed.matches.containsKey(match.id))
    }
}
