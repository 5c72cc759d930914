/*
 * Drives the standings page, a country's leagues page and the league detail screen against the
 * test servers. It checks the rows each list shows, and that a league's star keeps in step with
 * the saved favourites across screens. Each test starts from a clean install through startApp or
 * open, and reads a list only after waitUntil sees its adapter filled, because answers come on
 * network threads. answersLate holds answers back so that pulls and exits happen while calls are
 * still under way.
 */
package com.quabevik.livescore

import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.quabevik.livescore.models.Standing
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.goToLeagueDetail
import com.quabevik.livescore.views.screens.league_detail.LeagueDetailActivity
import com.quabevik.livescore.views.screens.league_detail.fixtures.LeagueFixturesFragment
import com.quabevik.livescore.views.screens.league_detail.results.LeagueResultFragment
import com.quabevik.livescore.views.screens.league_detail.table.LeagueTableFragment
import com.quabevik.livescore.views.screens.league_detail.top_score.LeagueTopScoreFragment
import com.quabevik.livescore.views.screens.main.MainActivity
import com.quabevik.livescore.views.widgets.SwipeRefreshCustom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class LeaguesTest {

    /**
     * Taps the bottom bar's standings item and waits for at least nine items, the count the first
     * test expects once both sections have arrived.
     */
    private fun standings(main: MainActivity): RecyclerView {
        main.findViewById<View>(R.id.gStanding).performClick()
        idle()
        val list = main.findViewById<RecyclerView>(R.id.recyclerStanding)
        waitUntil { (list.adapter?.itemCount ?: 0) >= 9 }
        return list
    }

    /**
     * A row counts as starred only when its ivFavorite image was made from ic_favorite_checked.
     */
    private fun starred(row: View) = shadowOf(row.findViewById<ImageView>(R.id.ivFavorite).drawable).createdFromResId == R.drawable.ic_favorite_checked

    @Test
    fun standingsListTopLeaguesThenCountriesWithStarsAndOpenALeague() {
        val main = startApp()
        // Row 0 carries the Top leagues header above its league, and row 4 the All countries
        // header above England; a country row hides its star group.
        var shown = rows(standings(main))
        assertEquals(listOf("Top leagues", "Premier League"), texts(shown[0]))
        assertEquals(listOf("All countries", "England"), texts(shown[4]))
        assertEquals(9, shown.size)
        assertEquals(View.GONE, shown[4].findViewById<View>(R.id.gFavorite).visibility)

        // Starring row 1 saves La Liga alone, because startApp cleared the install.
        shown[1].findViewById<View>(R.id.gFavorite).performClick()
        assertEquals(listOf("La Liga"), SharedPrefs.getFavoriteLeague().map { it.name })
        // Going to another tab and back builds the standings list again, and that new list must
        // read the star from the saved favourites.
        main.findViewById<View>(R.id.gFootball).performClick()
        idle()
        val list = standings(main)
        assertTrue(starred(rows(list)[1]))
        scrollWhileRefreshing(list)
        rows(list)[1].performClick()
        // Unstarring on the detail screen changes only the saved favourites; the pause and resume
        // of the main screen is what must bring the list's row up to date.
        next(main, LeagueDetailActivity::class.java).findViewById<View>(R.id.gNotify).performClick()
        assertTrue(SharedPrefs.getFavoriteLeague().isEmpty())
        controllers[main]!!.pause().resume()
        shown = rows(list)
        assertFalse(starred(shown[1]))

        shown[2].performClick()
        assertEquals("Bundesliga", next(main, LeagueDetailActivity::class.java).findViewById<TextView>(R.id.toolbarTitle).text)
    }

    @Test
    fun aCountryOpensItsLeaguesOverThePage() {
        val main = startApp()
        // Row 4, the England country row, opens that country's leagues over the page and puts the
        // country's name in the toolbar.
        rows(standings(main))[4].performClick()
        idle()
        assertEquals("England", main.findViewById<TextView>(R.id.toolbarTitle).text)
        val list = main.findViewById<RecyclerView>(R.id.recyclerLeagues)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val leagues = rows(list)
        // The league name is the last text of each row.
        assertEquals(listOf("Premier League", "Championship"), leagues.map { texts(it).last() })
        leagues[1].findViewById<View>(R.id.gFavorite).performClick()
        assertEquals(listOf("Championship"), SharedPrefs.getFavoriteLeague().map { it.name })
        scrollWhileRefreshing(list)
        rows(list)[1].performClick()
        next(main, LeagueDetailActivity::class.java).findViewById<View>(R.id.gNotify).performClick()
        controllers[main]!!.pause().resume()
        assertFalse(starred(rows(list)[1]))

        // A pull whose answer is held back, then back before it arrives; once settle has run the
        // late answer, the title must read Standings again.
        answersLate {
            refresh(list.parent as SwipeRefreshCustom)
            main.onBackPressed()
            idle()
        }
        assertEquals("Standings", main.findViewById<TextView>(R.id.toolbarTitle).text)
    }

    /**
     * Opens the detail screen through goToLeagueDetail on the application, with a Standing built
     * from JSON, so the start is read from the application's started activities; the screen counts
     * as ready once its season spinner has items.
     */
    private fun open(id: String, name: String): LeagueDetailActivity {
        startApp()
        val app = RuntimeEnvironment.getApplication()
        app.goToLeagueDetail(Gson().fromJson("""{"id":"$id","name":"$name","league_logo":"x","have_push":"1"}""", Standing::class.java))
        val detail = next(app, LeagueDetailActivity::class.java)
        waitUntil { detail.findViewById<Spinner>(R.id.spinnerSeason).count > 0 }
        return detail
    }

    /**
     * Moves the pager to position, takes the first attached fragment of type T and waits for its
     * list to fill, so position and T must name the same page.
     */
    private inline fun <reified T : Fragment> tab(detail: LeagueDetailActivity, position: Int): RecyclerView {
        detail.findViewById<ViewPager>(R.id.pagerDetail).currentItem = position
        idle()
        val list = detail.supportFragmentManager.fragments.filterIsInstance<T>().first().requireView()
            .findViewById<RecyclerView>(R.id.recyclerDetail)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    @Test
    fun leagueDetailSeasonsTellTheTableAndTheStarSaves() {
        val detail = open("20", "La Liga")
        assertEquals("La Liga", detail.findViewById<TextView>(R.id.toolbarTitle).text)
        val seasons = detail.findViewById<Spinner>(R.id.spinnerSeason)
        assertEquals(2, seasons.count)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.cardRound).visibility)
        val table = tab<LeagueTableFragment>(detail, 0)
        // Column 2 of each table row is read before and after picking the second season; the
        // second season shows six rows of 7, which differs from the first, so the table follows
        // the spinner.
        val current = rows(table).map { texts(it)[2] }
        seasons.setSelection(1)
        idle()
        val last = rows(table).map { texts(it)[2] }
        assertEquals(listOf("7", "7", "7", "7", "7", "7"), last)
        assertTrue(current != last)

        // The notify group stars the league, and on this clean install La Liga becomes the only
        // favourite.
        detail.findViewById<View>(R.id.gNotify).performClick()
        assertEquals(listOf("La Liga"), SharedPrefs.getFavoriteLeague().map { it.name })
    }

    @Test
    fun resultsFixturesAndTopScorersTabs() {
        val detail = open("10", "Premier League")
        val results = rows(tab<LeagueResultFragment>(detail, 1))
        // Of a result row's last five texts, index 2 holds the score as home-away and index 4 the
        // outcome: 2-1 gives h 2 and a 1, so W; 1-1 gives D; 0-2 gives L.
        val cells = texts(results[0]).takeLast(5)
        val (h, a) = cells[2].split("-").map { it.toInt() }
        assertEquals(if (h > a) "W" else if (h == a) "D" else "L", cells[4])
        // The started intent's match extra is JSON whose leagueId is the opened league's id.
        results[0].performClick()
        assertEquals("10", Gson().fromJson(shadowOf(detail).nextStartedActivity.getStringExtra("match"),
            com.quabevik.livescore.models.Matches::class.java).leagueId)
        scrollWhileRefreshing(tab<LeagueResultFragment>(detail, 1))

        val fixtures = tab<LeagueFixturesFragment>(detail, 2)
        // Liking the first fixture saves one match and stars its row, and the star must survive a
        // refresh and scroll.
        rows(fixtures)[0].findViewById<View>(R.id.gLike).performClick()
        assertEquals(1, SharedPrefs.getFavoriteMatches().size)
        assertTrue(starred(rows(fixtures)[0]))
        scrollWhileRefreshing(fixtures)
        assertTrue(starred(rows(fixtures)[0]))

        val scorers = rows(tab<LeagueTopScoreFragment>(detail, 3))
        // Goals at text index 3 must never rise down the list, and the first rank reads 1.
        val goals = scorers.map { texts(it)[3].toInt() }
        assertEquals(goals.sortedDescending(), goals)
        assertEquals("1", texts(scorers[0])[0])
        scrollWhileRefreshing(tab<LeagueTopScoreFragment>(detail, 3))
    }

    @Test
    fun aPullBeforeTheFirstAnswerShowsEachResultOnceAndLeavingTouchesNoGoneView() {
        val detail = open("10", "Premier League")
        // The result count after the first answer; a pull sent before that answer must not double
        // it.
        val count = tab<LeagueResultFragment>(detail, 1).adapter!!.itemCount
        val pager = detail.findViewById<ViewPager>(R.id.pagerDetail)
        fun pull() = detail.supportFragmentManager.fragments.filter { it is LeagueResultFragment || it is LeagueFixturesFragment }
            .forEach { refresh(it.requireView().findViewById(R.id.swipeRefresh)) }
        answersLate {
            // With answers held, the pager goes to page 3 and back to the results before both
            // pages are pulled.
            pager.currentItem = 3
            idle()
            pager.currentItem = 1
            idle()
            pull()
        }
        assertEquals(count, tab<LeagueResultFragment>(detail, 1).adapter!!.itemCount)

        // A pull, then the whole teardown of the detail screen while answers are held; settle then
        // hands them to a destroyed screen, and the test fails if that throws.
        answersLate {
            pull()
            controllers[detail]!!.pause().stop().destroy()
        }
    }
}
