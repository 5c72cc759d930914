/*
 * Checks that a normal start reaches the main screen, with today's list showing the "Premier
 * League" header and the home club of the feed's first match. todayScores, which other tests use
 * to find today's list, is defined here too.
 */
package com.quabevik.livescore

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.screens.main.scores.FootballFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ServersTest {

    @Test
    fun startReachesTheMainScreenWithLeagueGroupsAndMatches() {
        val main = startApp()
        val today = todayScores(main.supportFragmentManager.fragments)
        val list = today.requireView().findViewById<RecyclerView>(R.id.recyclerScores)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val shown = rows(list).flatMap { texts(it) }
        assertTrue(shown.toString(), shown.contains("Premier League"))
        val fixtures = servers.feed.scores(Utils.getToday(), "all", System.currentTimeMillis())
        val firstMatch = fixtures.getAsJsonArray("data")[0].asJsonObject.getAsJsonArray("matches")[0].asJsonObject
        assertTrue(shown.contains(firstMatch["home_club_name"].asString))
    }
}

/**
 * Repeats through waitUntil a search of the given fragments and their direct children for a
 * FootballFragment whose "day" argument is today and whose view already exists, so that
 * requireView can follow.
 */
fun todayScores(fragments: List<Fragment>): FootballFragment {
    var found: FootballFragment? = null
    waitUntil {
        found = (fragments + fragments.flatMap { it.childFragmentManager.fragments }).filterIsInstance<FootballFragment>()
            .firstOrNull { it.arguments?.getString("day") == Utils.getToday() && it.view != null }
        found != null
    }
    return found!!
}
