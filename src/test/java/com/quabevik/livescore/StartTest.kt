/*
 * Covers the start path through SplashActivity against the test servers. It checks the manifest
 * launcher and the main layout, the menu bundle cached on the first start and skipped on the next,
 * the update dialog for a served version, a failed menu on a first start, and the offline dialog.
 * The config version, the update flag and the failing request name are shared settings of servers,
 * so a test sets them and @After puts them back.
 */
package com.quabevik.livescore

import android.content.Context
import android.net.ConnectivityManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.views.screens.main.MainActivity
import com.quabevik.livescore.views.screens.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class StartTest {

    @After
    fun resetConfig() {
        servers.feed.configVersion = "1"
        servers.feed.configUpdate = "0"
        servers.failing = ""
    }

    @Test
    fun launcherStartsFromTheManifestAndMainLayoutInflates() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The runner must install the app's App class as the Robolectric application.
        assertSame(RuntimeEnvironment.getApplication(), App.instance)
        assertEquals("com.quabevik.livescore", splash.packageName)

        val root = LayoutInflater.from(splash).inflate(R.layout.activity_main, null)
        assertNotNull(root.findViewById<DrawerLayout>(R.id.drawerLayout))
        assertNotNull(root.findViewById<Toolbar>(R.id.toolbar))
        assertNotNull(root.findViewById<NavigationView>(R.id.navMenu))
        listOf(R.id.gFootball, R.id.gLiveScore, R.id.gFixtures, R.id.gResults, R.id.gStanding, R.id.gOdds)
            .forEach { assertNotNull(root.findViewById(it)) }
    }

    @Test
    fun firstStartCachesTheMenuBundleAndTheNextStartSkipsIt() {
        startApp()
        // The first start stores the menu bundle in SharedPrefs; its JSON carries a "lang" key.
        assertTrue(SharedPrefs.getAllMenu().contains("\"lang\""))
        servers.requests.clear()
        // A second splash start must still ask for config.js, but it must take the menu from
        // SharedPrefs instead of requesting menu-all.js.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        next(splash, MainActivity::class.java)
        assertTrue(servers.requests.any { it.endsWith("config.js") })
        assertTrue(servers.requests.none { it.endsWith("menu-all.js") })
    }

    /**
     * Sets up a first start, with prefs cleared, against a config answer of the given version and
     * update flag. It then returns the splash together with the dialog the splash shows.
     */
    private fun splashDialog(version: String, update: String): Pair<SplashActivity, AlertDialog> {
        servers
        SharedPrefs.clear()
        servers.feed.configVersion = version
        servers.feed.configUpdate = update
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        return splash to ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun newerServerVersionAsksForTheUpdateAndNoContinues() {
        // A served version "2" with update "0" shows the "Update" dialog, and its negative button
        // lets the app go on to the main screen.
        val (splash, dialog) = splashDialog("2", "0")
        assertEquals("Update", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        next(splash, MainActivity::class.java)
    }

    @Test
    fun forcedUpdateOffersNoWayOn() {
        // With update "1" the negative button is hidden, leaving only the positive one.
        val (_, dialog) = splashDialog("2", "1")
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).visibility)
    }

    @Test
    fun aFirstStartWhoseMenuFailsSaysSoAndCloses() {
        servers
        SharedPrefs.clear()
        // When menu-all fails on a first start there is no cached menu to use, so the splash must
        // end with the error toast and start no screen.
        servers.failing = "menu-all"
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { splash.isFinishing }
        assertEquals("Have an error occurred", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(splash).peekNextStartedActivity())
    }

    @Test
    fun offlineFirstStartShowsWhoops() {
        servers
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the splash shows the "Whoops" dialog.
        shadowOf(cm).setActiveNetworkInfo(null)
        val (_, dialog) = splashDialog("1", "0")
        assertEquals("Whoops", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
    }
}
