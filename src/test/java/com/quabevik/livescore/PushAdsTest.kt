/*
 * Checks the push service, the ads and the lost connection bar. push hands NotificationService one
 * message and returns the intent inside the notification it posts, so a test can tell which screen
 * a push opens; body builds that message for a given push_type. Other tests watch a new device
 * token reach the account server, the ad loads end with nothing served, and the connectivity
 * callbacks show and then remove the bar.
 */
package com.quabevik.livescore

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.firebase.messaging.RemoteMessage
import com.quabevik.livescore.services.NotificationService
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.views.screens.detail.MatchDetailActivity
import com.quabevik.livescore.views.screens.league_detail.LeagueDetailActivity
import com.quabevik.livescore.views.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class PushAdsTest {

    /**
     * Clears earlier notifications so the new one stands alone. It returns null unless exactly one
     * is posted; otherwise it checks the channel and title and gives back the intent that the
     * content PendingIntent would send.
     */
    private fun push(body: String): Intent? {
        val service = Robolectric.setupService(NotificationService::class.java)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("body", body) }))
        val posted = shadowOf(manager).allNotifications.singleOrNull() ?: return null
        assertEquals("Live3s_ID", posted.channelId)
        assertEquals("Goal!", shadowOf(posted).contentTitle)
        return shadowOf(posted.contentIntent).savedIntent
    }

    /**
     * In this payload, message holds the title and text, and data holds the push_type that picks
     * the target plus the ids the target screen receives.
     */
    private fun body(type: String) = """{"message":{"title":"Goal!","message":"Arsenal 1-0 Chelsea","data":{"push_type":"$type",
        "app_link":"http://scores.example/news","match_id":"104000","league_id":"10","league_name":"Premier League",
        "home_club_name":"Arsenal","away_club_name":"Chelsea","home_goal":"1","away_goal":"0","time_start":"1797493021"}}}"""

    @Test
    fun eachPushTypePostsANotificationThatOpensItsScreen() {
        startApp()
        // A link push opens its app_link, a match push opens the match screen with the match id
        // inside its JSON extra, a standing push opens the league screen with the league id, and
        // any other type opens the main screen; a body without message posts nothing.
        assertEquals("http://scores.example/news", push(body("link"))!!.dataString)
        val match = push(body("match"))!!
        assertEquals(MatchDetailActivity::class.java.name, match.component!!.className)
        assertTrue(match.getStringExtra("match")!!.contains("\"id\":\"104000\""))
        val league = push(body("standing"))!!
        assertEquals(LeagueDetailActivity::class.java.name, league.component!!.className)
        assertTrue(league.getStringExtra("standing")!!.contains("\"id\":\"10\""))
        assertEquals(MainActivity::class.java.name, push(body("other"))!!.component!!.className)
        assertEquals(null, push("""{"title":"no message"}"""))
    }

    @Test
    fun aNewTokenIsSavedAndRegisteredButNoTokenSendsNothing() {
        startApp()
        // On a clean install no token is known yet, so no save_device_id request goes out.
        assertFalse(SharedPrefs.isSaveDeviceId())
        assertTrue(servers.requests.none { it.contains("save_device_id") })
        Robolectric.setupService(NotificationService::class.java).onNewToken("token-1")
        assertEquals("token-1", SharedPrefs.getDeviceId())
        // A new token is saved at once and then registered with the account server off the main
        // thread, so the test waits for it.
        waitUntil { servers.accounts.devices.contains("token-1") }
    }

    @Test
    fun withNoAdServedAScoreRowOpensTheMatchDirectly() {
        val main = startApp()
        // The banner uses the banner_id_ads unit.
        assertEquals(main.getString(R.string.banner_id_ads), main.findViewById<AdView>(R.id.adView).adUnitId)
        // both loads end unserved (onAdFailedToLoad), so nothing is loaded
        waitUntil { !main.findViewById<AdView>(R.id.adView).isLoading }
        // The interstitial is read from its private field so the test can wait for its load to
        // end.
        val interstitial = MainActivity::class.java.getDeclaredField("mInterstitialAd").apply { isAccessible = true }
            .get(main) as com.google.android.gms.ads.InterstitialAd
        waitUntil { !interstitial.isLoading }
        assertFalse(main.interstitialAdAvaiable)
        val list = todayScores(main.supportFragmentManager.fragments).requireView().findViewById<RecyclerView>(R.id.recyclerScores)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // With no interstitial ready, a score row opens the match screen straight away, and
        // App.availableInterstitialAd reads true afterwards.
        rows(list)[1].performClick()
        next(main, MatchDetailActivity::class.java)
        assertTrue(App.availableInterstitialAd)
    }

    @Test
    fun lostConnectionBarShowsWhileTheNetworkIsGone() {
        val main = startApp()
        val cm = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork!!
        // Every registered network callback hears the loss, and the bar is found by its
        // textContent id on the window's decor view.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
        idle()
        val bar = main.window.decorView.findViewById<TextView>(R.id.textContent)
        assertEquals("Lost connection", bar.text.toString())
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
        idle()
        // Once the network is back the bar leaves the view tree, and the test waits for that
        // rather than checking at once.
        waitUntil { main.window.decorView.findViewById<TextView>(R.id.textContent) == null }
    }
}
