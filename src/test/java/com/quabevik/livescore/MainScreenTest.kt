/*
 * Checks the main screen's navigation: the drawer's items, the six bottom tabs with their titles
 * and colors, the page each drawer item opens, the live badge, and what back does at each level.
 * Each test starts from a clean install and drives taps directly, running the main looper with
 * idle or waitUntil so posted work lands before the asserts.
 */
package com.quabevik.livescore

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.screens.main.MainActivity
import com.quabevik.livescore.views.screens.main.comons.ContainerFragment
import com.quabevik.livescore.views.screens.main.scores.FootballFragment
import com.quabevik.livescore.views.screens.main.search.SearchFragment
import com.quabevik.livescore.views.screens.main.standings.StandingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class MainScreenTest {

    private fun title(main: MainActivity) = main.findViewById<TextView>(R.id.toolbarTitle).text.toString()


    @Test
    fun drawerAndBottomBarOpenTheSixPages() {
        val main = startApp()
        val menu = main.findViewById<NavigationView>(R.id.navMenu).menu
        // There are nine drawer items, and the first six match the bottom tabs in the same order,
        // because tab i must check menu item i.
        assertEquals(listOf("Scores", "Live", "Fixtures", "Results", "Standings", "Odds", "Search", "Favourites", "Settings"),
            (0 until 9).map { menu.getItem(it).title.toString() })

        val tabs = listOf(R.id.gFootball to R.id.textFootball, R.id.gLiveScore to R.id.textLiveScore,
            R.id.gFixtures to R.id.textFixtures, R.id.gResults to R.id.textResult,
            R.id.gStanding to R.id.textStanding, R.id.gOdds to R.id.textOdds)
        val titles = listOf(R.string.drawer_football, R.string.drawer_live_score, R.string.drawer_fixtures,
            R.string.drawer_result, R.string.drawer_standing, R.string.drawer_odds).map { main.getString(it) }
        val selected = ContextCompat.getColor(main, R.color.nav_bottom_selected)
        // The tabs go from last to first, so that the very first tap already moves off Scores, the
        // page the app opens on.
        for (i in tabs.indices.reversed()) {
            main.findViewById<android.view.View>(tabs[i].first).performClick()
            idle()
            assertEquals(titles[i], title(main))
            // The selected tab's label takes the nav_bottom_selected color.
            assertEquals(selected, main.findViewById<TextView>(tabs[i].second).currentTextColor)
            assertTrue(menu.getItem(i).isChecked)
        }
        // Live opens the same fragment type as Scores, and odds opens a container.
        select(main, R.id.nav_standings)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frameRoot) is StandingFragment)
        select(main, R.id.nav_live_score)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frameRoot) is FootballFragment)
        select(main, R.id.nav_odds)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frameRoot) is ContainerFragment)
    }

    @Test
    fun liveBadgeCountsTheLiveMatches() {
        val main = startApp()
        // The expected badge is the number of matches in today's live feed, summed over its
        // groups.
        val live = servers.feed.scores(Utils.getToday(), "live", System.currentTimeMillis())
            .getAsJsonArray("data").sumOf { it.asJsonObject.getAsJsonArray("matches").size() }
        waitUntil { main.findViewById<android.view.View>(R.id.gBade).visibility == android.view.View.VISIBLE }
        assertEquals("$live", main.findViewById<TextView>(R.id.textBadge).text.toString())
    }

    @Test
    fun backClosesTheDrawerThenTheOverlayThenAsksTwiceToExit() {
        val main = startApp()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        drawer.openDrawer(GravityCompat.START, false)
        main.onBackPressed()
        // the slide settles frame by frame, as drawing would drive it
        waitUntil { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }

        // Search opens in the full-screen frame; back removes it and leaves no back stack entry.
        select(main, R.id.nav_search)
        assertEquals("Search", title(main))
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frameFull) is SearchFragment)
        main.onBackPressed()
        idle()
        assertEquals("Scores", title(main))
        assertEquals(0, main.supportFragmentManager.backStackEntryCount)

        // The first back on the bottom page only shows the notifyBackPress toast, and a second
        // back finishes the activity.
        main.onBackPressed()
        assertEquals(main.getString(R.string.notifyBackPress), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
