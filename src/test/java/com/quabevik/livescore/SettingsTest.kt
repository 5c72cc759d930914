/*
 * Drives the settings screen of the main activity and checks where each choice ends up. The theme
 * goes into SharedPrefs and AppCompatDelegate's night mode and is kept at the next App start. The
 * language goes into SharedPrefs, the restarted screen's resources and the LanguageUtil texts. The
 * time zone and the clock switch change how Utils.getMatchTime formats.
 */
package com.quabevik.livescore

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.screens.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class SettingsTest {

    /**
     * AppCompatDelegate's default night mode is static, so it is reset after each test to keep a
     * theme choice out of later tests.
     */
    @After
    fun reset() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    private fun openSettings(main: MainActivity) = select(main, R.id.nav_settings)

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun pick(position: Int) = dialog().listView.let { it.performItemClick(it, position, position.toLong()) }

    @Test
    fun themeIsSavedAppliedAndKeptForTheNextStart() {
        val main = startApp()
        openSettings(main)
        main.findViewById<android.view.View>(R.id.gTheme).performClick()
        pick(0)
        assertEquals("0", SharedPrefs.getTheme())
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // The theme change must start a new MainActivity.
        next(main, MainActivity::class.java)

        // a new process starts with the default mode; the App applies the saved one
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        App.instance.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun choosingALanguageRestartsTheMainScreenInIt() {
        val main = startApp()
        openSettings(main)
        // The language dialog is opened only once the countries' language setting in SharedPrefs
        // is no longer empty.
        waitUntil { SharedPrefs.getCountriesLanguage() != "" }
        main.findViewById<android.view.View>(R.id.gLanguage).performClick()
        val list = dialog().findViewById<RecyclerView>(R.id.recyclerCountries)!!
        rows(list).first { texts(it).contains("Française") }.performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("fr", SharedPrefs.getDefaultLanguage())

        val french = next(main, MainActivity::class.java)
        assertEquals("fr", french.resources.configuration.locales[0].language)
        val menu = french.findViewById<NavigationView>(R.id.navMenu).menu
        assertEquals("Résultats", menu.findItem(R.id.nav_results).title)
        assertEquals("Chargement...", LanguageUtil.getLang().loading)

        // Reopening settings in the new language must not fetch lang-all.js again.
        servers.requests.clear()
        openSettings(french)
        assertTrue(servers.requests.none { it.endsWith("lang-all.js") })
    }

    @Test
    fun timeZoneAndTwelveHourClockChangeHowMatchTimesShow() {
        val main = startApp()
        openSettings(main)
        main.findViewById<android.view.View>(R.id.gTimeZone).performClick()
        pick((0 until dialog().listView.count).first { dialog().listView.getItemAtPosition(it) == "GMT+05:30" })
        assertEquals("+05:30", SharedPrefs.getGmt())
        assertEquals("GMT+05:30", main.findViewById<TextView>(R.id.textGMT).text)
        // With GMT+05:30 chosen, time 0 (midnight UTC) formats as "05:30" in 24-hour form.
        assertEquals("05:30", Utils.getMatchTime(0))

        main.findViewById<SwitchCompat>(R.id.switchHours).performClick()
        // The switch turns the same time into 12-hour form with an AM mark.
        assertEquals("05:30 AM", Utils.getMatchTime(0))

        main.findViewById<android.view.View>(R.id.gTimeZone).performClick()
        // Confirming the zone dialog without picking an item resets the zone to
        // Utils.getDefaultGmt().
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Utils.getDefaultGmt(), SharedPrefs.getGmt())

        main.findViewById<android.view.View>(R.id.gInformation).performClick()
        assertEquals(LanguageUtil.getLang().view_more_at_web, ShadowToast.getTextOfLatestToast())
    }
}
