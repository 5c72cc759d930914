/*
 * Hosts the main livescore screen, with a navigation drawer and a six-tab bottom bar that both
 * drive changePagePos, which swaps the page fragment shown in frameRoot. Favourites, search,
 * settings and league lists open as overlays added into frameFull. Each overlay sets its own
 * toolbar title and calls enableButtonBack to turn the drawer toggle into a back arrow, and
 * onBackPressed restores currentTitle and the hamburger when an overlay is dismissed. The activity
 * also loads a banner and an interstitial ad, counts live matches for a badge, and refreshes the
 * drawer header after a login result.
 */
package com.quabevik.livescore.views.screens.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.quabevik.livescore.App
import com.quabevik.livescore.R
import com.quabevik.livescore.models.ScoreResponse
import com.quabevik.livescore.services.ApiConstants
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.Constants
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.MyContextWrapper
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.TransactionFragment
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.utils.postDelayed
import com.quabevik.livescore.views.base.BaseActivity
import com.quabevik.livescore.views.screens.main.comons.ContainerFragment
import com.quabevik.livescore.views.screens.main.favorite.FavoriteFragment
import com.quabevik.livescore.views.screens.main.league.LeagueOfCountryFragment
import com.quabevik.livescore.views.screens.main.scores.FootballFragment
import com.quabevik.livescore.views.screens.main.search.SearchFragment
import com.quabevik.livescore.views.screens.main.settings.SettingsFragment
import com.quabevik.livescore.views.screens.main.standings.StandingFragment
import com.quabevik.livescore.views.screens.users.LoginActivity

import kotlinx.android.synthetic.main.activity_main.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * The page fragment currently in frameRoot; it is reassigned only when changePagePos actually
     * switches pages.
     */
    private lateinit var currentFragment: Fragment
    private lateinit var toggleButton: ActionBarDrawerToggle
    /**
     * Position of the visible page, from 1 to 6; -1 means none yet, so the first changePagePos(1)
     * call from init is not skipped by the same-position check.
     */
    private var currentFragmentPos = -1
    /**
     * Title of the current main page, kept so onBackPressed can put it back after an overlay has
     * set its own title.
     */
    private var currentTitle = ""

    /**
     * transactionFragment replaces pages in frameRoot, while transactionFragmentFull adds overlays
     * in frameFull, and its back stack count decides which branch onBackPressed takes.
     */
    private lateinit var transactionFragment: TransactionFragment
    private lateinit var transactionFragmentFull: TransactionFragment

    /**
     * True for 2 s after the first back press on a main page; a second press inside that window
     * exits.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Lets enableButtonBack install the toolbar navigation listener once while the back arrow is
     * shown; it is reset when the hamburger returns.
     */
    private var mToolBarNavigationListenerIsRegistered: Boolean = false
    /**
     * Set only by showInterstitialAd when an ad is actually shown, and stays uninitialised until
     * then.
     */
    lateinit var viewMatch: View

    /**
     * Wraps the base context with the stored default language before the activity uses it, so
     * strings and resources resolve in that locale; newBase must not be null or the !! throws.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase!!, SharedPrefs.getDefaultLanguage()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Must come before initDrawer, which reads supportActionBar and binds the drawer toggle to
        // this toolbar.
        setSupportActionBar(toolbar)

        initDrawer()
        init()
        updateBadgeLive()
        initializeAds()
    }

    /**
     * Assigned in initializeAds, so reading interstitialAdAvaiable or calling showInterstitialAd
     * before onCreate throws, because this lateinit is not yet set.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Starts the ads SDK and loads the banner, whose callbacks only log. It then builds the
     * interstitial with its unit id from resources and requests the first ad.
     */
    private fun initializeAds() {
        MobileAds.initialize(this)
        // Banner
        val request = AdRequest.Builder().build()
        adView.loadAd(request)
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Logger.d("Banner : onAdLoaded")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
                Logger.d("Banner : onAdFailedToLoad")
            }

            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that covers the screen.
                Logger.d("Banner : onAdOpened")
            }

            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                Logger.d("Banner : onAdClicked")
            }

            override fun onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Logger.d("Banner : onAdLeftApplication")
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                Logger.d("Banner : onAdClosed")
            }
        })

        // Inter
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = resources.getString(R.string.interstitial_id_ads)
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                Logger.d("Interstitial : onAdLoaded")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Logger.d("Interstitial : onAdFailedToLoad")
            }

            override fun onAdOpened() {
                Logger.d("Interstitial : onAdOpened")
            }

            override fun onAdClicked() {
                Logger.d("Interstitial : onAdClicked")
            }

            override fun onAdLeftApplication() {
                Logger.d("Interstitial : onAdLeftApplication")
            }

            override fun onAdClosed() {
                Logger.d("Interstitial : onAdClosed")
                // Load the next interstitial.
                mInterstitialAd.loadAd(AdRequest.Builder().build())
                // Replays the tap that triggered the ad, so the user lands where they were going
                // once the ad is dismissed; this is skipped if no view was ever stored.
                if (this@MainActivity::viewMatch.isInitialized) viewMatch.performClick()
            }
        }
        val requestInter = AdRequest.Builder().build()
        mInterstitialAd.loadAd(requestInter)
    }

    /**
     * True only while an interstitial has finished loading and has not yet been shown; callers can
     * check it before calling showInterstitialAd.
     */
    val interstitialAdAvaiable: Boolean
        get() = mInterstitialAd.isLoaded

    /**
     * The view is stored only when an ad is shown, so onAdClosed replays that click. Only a shown
     * ad posts the runnable that sets App.availableInterstitialAd back to true after
     * TIME_REQUEST_ADS (30 s). The flag is cleared on every call, including when nothing was loaded.
     */
    fun showInterstitialAd(view: View) {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
            mHandlerInterstitialAvailable.postDelayed(interstitialRunnable, Constants.TIME_REQUEST_ADS)
            viewMatch = view
        } else {
            Logger.e("Interstitial : The interstitial wasn't loaded yet.")
        }

        App.availableInterstitialAd = false
        Logger.d("Interstitial: Reset available state ads")
    }

    /**
     * Hooks the drawer toggle to the toolbar and replaces each drawer item title with the
     * LanguageUtil translation for its key. It also makes the drawer header open the login screen.
     */
    private fun initDrawer() {
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toggleButton = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout.addDrawerListener(toggleButton)
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggleButton.syncState()

        navMenu.setNavigationItemSelectedListener(this)
        // translate nav menu
        with(navMenu.menu) {
            findItem(R.id.nav_football).title = LanguageUtil.getMenuName("livescore")
            findItem(R.id.nav_live_score).title = LanguageUtil.getMenuName("live")
            findItem(R.id.nav_fixtures).title = LanguageUtil.getMenuName("fixtures")
            findItem(R.id.nav_results).title = LanguageUtil.getMenuName("results")
            findItem(R.id.nav_standings).title = LanguageUtil.getMenuName("standings")
            findItem(R.id.nav_odds).title = LanguageUtil.getMenuName("odds")

            findItem(R.id.nav_search).title = LanguageUtil.getMenuName("search")
            findItem(R.id.nav_favourite).title = LanguageUtil.getMenuName("favourite")
            findItem(R.id.nav_related_app).title = LanguageUtil.getMenuName("relatedapps")

            findItem(R.id.nav_share).title = LanguageUtil.getMenuName("share")
            findItem(R.id.nav_settings).title = LanguageUtil.getMenuName("language")
            findItem(R.id.nav_privacy).title = LanguageUtil.getMenuName("privacy")
        }

        // Header taps do nothing once the user is logged in; otherwise the login screen's result
        // arrives in onActivityResult under REQUEST_CODE_LOGIN.
        navMenu.getHeaderView(0).setOnClickListener {
            if (!SharedPrefs.isLogin()) {
                val intentLogin = Intent(this, LoginActivity::class.java)
                startActivityForResult(intentLogin, REQUEST_CODE_LOGIN)
            }
        }
    }

    /**
     * Both transaction helpers must exist before changePagePos(1) runs, since that call uses
     * transactionFragment.replace.
     */
    private fun init() {
        transactionFragment = TransactionFragment(this, R.id.frameRoot)
        transactionFragmentFull = TransactionFragment(this, R.id.frameFull)

        changePagePos(1)

        // init bottom navigation
        gFootball.setOnClickListener(this)
        gLiveScore.setOnClickListener(this)
        gFixtures.setOnClickListener(this)
        gResults.setOnClickListener(this)
        gStanding.setOnClickListener(this)
        gOdds.setOnClickListener(this)
    }

    /**
     * Drawer items for the six pages reuse changePagePos, so the drawer and the bottom bar stay in
     * step. Favourite, search and settings open an overlay with a back arrow, and related apps,
     * share and privacy hand off to Utils. The drawer is closed in every case, and the method
     * returns true to report the selection as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_football -> {
                changePagePos(1)
            }
            R.id.nav_live_score -> {
                changePagePos(2)
            }
            R.id.nav_fixtures -> {
                changePagePos(3)
            }
            R.id.nav_results -> {
                changePagePos(4)
            }
            R.id.nav_standings -> {
                changePagePos(5)
            }
            R.id.nav_odds -> {
                changePagePos(6)
            }
            R.id.nav_favourite -> {
                transactionFragmentFull.addFragment(FavoriteFragment.newInstance(), true, Constants.ANIM_TYPE_SLIDE_FROM_BOTTOM)
                toolbarTitle.text = LanguageUtil.getMenuName("favourite")
                enableButtonBack(true)
            }
            R.id.nav_search -> {
                transactionFragmentFull.addFragment(SearchFragment.newInstance(), true, Constants.ANIM_TYPE_SLIDE_FROM_BOTTOM)
                toolbarTitle.text = resources.getString(R.string.drawer_search)
                enableButtonBack(true)
            }
            R.id.nav_related_app -> {
                Utils.relatedApps(this)
            }
            R.id.nav_share -> {
                Utils.shareApp(this)
            }
            R.id.nav_privacy -> {
                Utils.showPolicy(this)
            }
            R.id.nav_settings -> {
                transactionFragmentFull.addFragment(SettingsFragment.newInstance(), true, Constants.ANIM_TYPE_SLIDE_FROM_BOTTOM)
                toolbarTitle.text = resources.getString(R.string.drawer_settings)
                enableButtonBack(true)
            }
            else -> {
                Toast.makeText(this, "No any action!", Toast.LENGTH_SHORT).show()
            }
        }

        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Opens the league list for countryId as an overlay that slides in from the right, with the
     * given title and a back arrow; pressing back restores currentTitle.
     */
    fun leagueOfCountry(countryId: String, title: String) {
        transactionFragmentFull.addFragment(LeagueOfCountryFragment.newInstance(countryId), true, Constants.ANIM_TYPE_SLIDE_FROM_RIGHT)
        toolbarTitle.text = title
        enableButtonBack(true)
    }

    /**
     * Only a successful login result refreshes the header; cancelled logins and other request
     * codes leave it unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                updateUserHeader()
            }
        }
    }

    /**
     * Fills the drawer header from SharedPrefs. It shows the user's name, or the username when
     * name is null, plus the email; a logged-out state shows placeholder text.
     */
    private fun updateUserHeader() {
        val header = navMenu.getHeaderView(0)
        val textName = header.findViewById<TextView>(R.id.textName)
        val textEmail = header.findViewById<TextView>(R.id.textEmail)
        if (SharedPrefs.isLogin()) {
            val user = SharedPrefs.getUser()
            if (user.name == null) {
                textName.text = user.username
            } else {
                textName.text = user.name
            }
            if (user.email == null) textEmail.text = user.email
            else textEmail.text = user.email
        } else {
            textEmail.text = "(Email address)"
            textName.text = "Not sign in yet"
        }
    }

    /**
     * Ignores a repeat selection of the visible page, so tapping the active tab does not rebuild
     * its fragment. Otherwise it checks the drawer item at index pos - 1, which assumes the first
     * six menu items are the pages in position order. It then recolours the bottom bar, builds the
     * page fragment and title, and replaces frameRoot without animation. For example, pos 3 checks
     * menu index 2 and shows the fixtures container.
     */
    private fun changePagePos(pos: Int) {
        if (currentFragmentPos == pos) return
        currentFragmentPos = pos

        navMenu.menu.getItem(pos - 1).isChecked = true
        updateNavBottomState(pos)

        when (pos) {
            1 -> {
                currentFragment = ContainerFragment.newInstance(ContainerFragment.TYPE_LIVE_SCORE)
                currentTitle = resources.getString(R.string.drawer_football)
            }
            2 -> {
                // The live page uses FootballFragment directly for today's date instead of a
                // container.
                currentFragment = FootballFragment.newInstance(ContainerFragment.TYPE_LIVE_SCORE_LIVE, Utils.getToday())
                currentTitle = resources.getString(R.string.drawer_live_score)
                toolbarTitle.text = currentTitle
            }
            3 -> {
                currentFragment = ContainerFragment.newInstance(ContainerFragment.TYPE_FIXTURES)
                currentTitle = resources.getString(R.string.drawer_fixtures)
            }
            4 -> {
                currentFragment = ContainerFragment.newInstance(ContainerFragment.TYPE_RESULT)
                currentTitle = resources.getString(R.string.drawer_result)
            }
            5 -> {
                currentFragment = StandingFragment.newInstance()
                currentTitle = resources.getString(R.string.drawer_standing)
            }
            6 -> {
                // Page position 6 passes TYPE_ODDS (5) to ContainerFragment, because position 5
                // uses StandingFragment instead of a container.
                currentFragment = ContainerFragment.newInstance(ContainerFragment.TYPE_ODDS)
                currentTitle = resources.getString(R.string.drawer_odds)
            }
        }
        toolbarTitle.text = currentTitle
        transactionFragment.replace(currentFragment, false, Constants.ANIM_TYPE_NO)
    }

    companion object {
        /**
         * Request code shared by the header's startActivityForResult call and the check in
         * onActivityResult.
         */
        const val REQUEST_CODE_LOGIN = 100
    }

    /**
     * Matches the clicked view by identity against the six bottom tabs; any other view is ignored.
     */
    override fun onClick(v: View?) {
        when (v) {
            gFootball -> changePagePos(1)
            gLiveScore -> changePagePos(2)
            gFixtures -> changePagePos(3)
            gResults -> changePagePos(4)
            gStanding -> changePagePos(5)
            gOdds -> changePagePos(6)
        }
    }

    /**
     * Resets all six icons and labels to the default colour, then highlights the one for pos; a
     * pos outside 1..6 leaves every tab as it was.
     */
    private fun updateNavBottomState(pos: Int) {
        val colorNormal = ContextCompat.getColor(this, R.color.nav_bottom_default)
        val colorSelected = ContextCompat.getColor(this, R.color.nav_bottom_selected)
        if (pos in 1..6) {
            // reset nav icons and labels to the default color
            ivFootball.setColorFilter(colorNormal, PorterDuff.Mode.SRC_ATOP)
            ivLiveScore.setColorFilter(colorNormal, PorterDuff.Mode.SRC_ATOP)
            ivFixtures.setColorFilter(colorNormal, PorterDuff.Mode.SRC_ATOP)
            ivResult.setColorFilter(colorNormal, PorterDuff.Mode.SRC_ATOP)
            ivStanding.setColorFilter(colorNormal, PorterDuff.Mode.SRC_ATOP)
            ivOdds.setColorFilter(colorNormal, PorterDuff.Mode.SRC_ATOP)

            textFootball.setTextColor(colorNormal)
            textLiveScore.setTextColor(colorNormal)
            textFixtures.setTextColor(colorNormal)
            textResult.setTextColor(colorNormal)
            textStanding.setTextColor(colorNormal)
            textOdds.setTextColor(colorNormal)

            when (pos) {
                1 -> {
                    ivFootball.setColorFilter(colorSelected, PorterDuff.Mode.SRC_ATOP)
                    textFootball.setTextColor(colorSelected)
                }
                2 -> {
                    ivLiveScore.setColorFilter(colorSelected, PorterDuff.Mode.SRC_ATOP)
                    textLiveScore.setTextColor(colorSelected)
                }
                3 -> {
                    ivFixtures.setColorFilter(colorSelected, PorterDuff.Mode.SRC_ATOP)
                    textFixtures.setTextColor(colorSelected)
                }
                4 -> {
                    ivResult.setColorFilter(colorSelected, PorterDuff.Mode.SRC_ATOP)
                    textResult.setTextColor(colorSelected)
                }
                5 -> {
                    ivStanding.setColorFilter(colorSelected, PorterDuff.Mode.SRC_ATOP)
                    textStanding.setTextColor(colorSelected)
                }
                6 -> {
                    ivOdds.setColorFilter(colorSelected, PorterDuff.Mode.SRC_ATOP)
                    textOdds.setTextColor(colorSelected)
                }
            }
        }
    }

    /**
     * Requests the live scores for the default language and shows how many live matches there are.
     * The count is the sum of matches across every entry in data; for example, entries with 3 and
     * 4 matches give a badge of 7. An unsuccessful response returns before touching the badge, and
     * a network failure is only logged, so the badge keeps its previous state.
     */
    fun updateBadgeLive() {
        Logger.d("Update badge icon")
        // Local to each call, so every refresh counts from zero.
        var itemSize = 0
        val url =
            "http://v2.scores.example/" + ApiConstants.PATCH_LIVE_SCORE_LIVE + SharedPrefs.getDefaultLanguage() + ".js"
        NetworkClient.mainService().getScores(url).enqueue(object : Callback<ScoreResponse> {
            override fun onFailure(call: Call<ScoreResponse>, t: Throwable) {
                Logger.e(t.toString())
            }

            override fun onResponse(call: Call<ScoreResponse>, response: Response<ScoreResponse>) {
                if (!response.isSuccessful) return
                val value = response.body()!!
                for (e in value.data) {
                    itemSize += e.matches.size
                }

                textBadge.text = "$itemSize"
                // The badge container becomes visible 500 ms after its text is set.
                postDelayed({ Utils.visible(gBade) }, 500)
            }
        })
    }

    /**
     * Handles back in priority order. It first closes an open drawer; otherwise it dismisses an
     * overlay and restores the hamburger and page title. Failing that, a second press within 2 s
     * exits, and any other press shows a toast and arms the exit window.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else if (transactionFragmentFull.backStackEntryCount > 0) {
            // Default back handling runs first, then the toolbar is reset to the main page state
            // with its saved title.
            super.onBackPressed()
            enableButtonBack(false)
            toolbarTitle.text = currentTitle
        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        } else {
            this.doubleBackToExitPressedOnce = true
            val message = resources.getString(R.string.notifyBackPress)
            Utils.showToast(this, message)

            // Disarms the exit window after 2000 ms, so a later press shows the toast again.
            postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
        }
    }

    /**
     * With true, it locks the drawer closed and swaps the hamburger for an up arrow whose tap runs
     * onBackPressed. With false, it unlocks the drawer, restores the hamburger and removes that
     * listener. Overlay openers call it with true, and onBackPressed calls it with false.
     */
    private fun enableButtonBack(enable: Boolean) {
        if (enable) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            toggleButton.isDrawerIndicatorEnabled = false
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            // The flag stops a new listener being installed for each overlay opened while the
            // arrow is already shown.
            if (!mToolBarNavigationListenerIsRegistered) {
                toggleButton.setToolbarNavigationClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        onBackPressed()
                    }
                })
                mToolBarNavigationListenerIsRegistered = true
            }
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            toggleButton.isDrawerIndicatorEnabled = true
            toggleButton.setToolbarNavigationClickListener(null)
            mToolBarNavigationListenerIsRegistered = false
        }
    }

    /**
     * Created together with the activity on the main thread, so the runnable posted by
     * showInterstitialAd runs there.
     */
    private var mHandlerInterstitialAvailable = Handler()
    /**
     * Allows interstitials again once TIME_REQUEST_ADS has passed after one was shown.
     */
    private var interstitialRunnable: Runnable = Runnable {
        // Ads available to show
        App.availableInterstitialAd = true
        Logger.d("Interstitial: Allow ads can be show!")
    }
}
