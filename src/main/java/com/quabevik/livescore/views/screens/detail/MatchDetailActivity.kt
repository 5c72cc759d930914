/*
 * Shows one match's detail screen: a header with the score and status, a row of tabs for timeline,
 * lineups, stats, form, table and alerts, and a bell that turns push alerts for the match on or
 * off. The match arrives as JSON in the intent extra "match" and is parsed in onCreate before
 * anything reads it. While the screen is resumed, a repeating runnable downloads a live-score text
 * feed each minute, and syncLiveScore copies the matching record into the match and redraws the
 * header. Toggling the bell saves the setting locally, broadcasts it on EventBus and sends one
 * server request for each of five push types.
 */
package com.quabevik.livescore.views.screens.detail

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.quabevik.livescore.R
import com.quabevik.livescore.models.Matches
import com.quabevik.livescore.models.NotifyModel
import com.quabevik.livescore.models.RegisterDevice
import com.quabevik.livescore.models.eventbus.EnableNotify
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.Constants
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.screens.detail.alert.MatchAlertFragment
import com.quabevik.livescore.views.screens.detail.form.MatchFormFragment
import com.quabevik.livescore.views.screens.detail.lineups.MatchLineupsFragment
import com.quabevik.livescore.views.screens.detail.stats.MatchStatsFragment
import com.quabevik.livescore.views.screens.detail.table.MatchTableFragment
import com.quabevik.livescore.views.screens.detail.timeline.MatchDetailFragment
import kotlinx.android.synthetic.main.activity_match_detail.*
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MatchDetailActivity : AppCompatActivity(), MatchContainerAdapter.ContainerCallback {
    /**
     * Read by the header, the bell, the tab fragments and the alert requests, so it must be
     * assigned in onCreate before any of them run.
     */
    lateinit var match: Matches
    private lateinit var adapter: MatchContainerAdapter
    lateinit var notifyState: NotifyModel
    /**
     * Sixty seconds in milliseconds, the gap between live-score fetches.
     */
    val timeDelay = 60 * 1000L
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper, where the
     * header views can be touched.
     */
    var handler = Handler()
    /**
     * Re-posts itself from finally, so the minute schedule continues even if a fetch throws. The
     * fetch itself is asynchronous, so errors inside its callbacks never reach this catch.
     */
    private val runnable = object : Runnable {
        override fun run() {
            try {
                fetchScoreRealTime()
            } catch (e: Exception) {
                Logger.e(e.toString())
            } finally {
                Logger.d("Update scores every minutes")
                handler.postDelayed(this, timeDelay)
            }
        }
    }

    /**
     * First init screen
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_detail)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDefaultDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Every later step reads this match, so parsing must come first.
        match = Gson().fromJson<Matches>(intent.getStringExtra("match"), Matches::class.java)
        toolbarTitle.text = match.leagueName

        /**
         * Setting notification
         */
        notifyState = SharedPrefs.getNotifySetting(match.id)
        updateNotifyIcon()

        /**
         * Update header with match scores
         */
        updateHeader()
        gNotify.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Flips the stored flag, then the icon, listeners, saved setting and server all
                // follow the new value in that order.
                notifyState.setNotifyAllow(!notifyState.isNotifyIconEnable)
                updateNotifyIcon()
                EventBus.getDefault().post(EnableNotify(notifyState.isNotifyIconEnable))

                /**
                 * Save notification setting
                 */
                SharedPrefs.saveNotifySetting(notifyState)

                /**
                 * Send alert setting to server
                 */
                if (notifyState.isNotifyIconEnable) {
                    setNotifyAll(Constants.PUSH_VALUE_ENABLE)

                } else {
                    setNotifyAll(Constants.PUSH_VALUE_DISABLE)
                }

            }
        })

        // The adapter calls back into onTabSelected of this activity to build each page's
        // fragment.
        adapter = MatchContainerAdapter(supportFragmentManager, this)
        pagerDetail.adapter = adapter
        // Keeps one page on each side of the current one alive.
        pagerDetail.offscreenPageLimit = 1
        // setupWithViewPager builds the tabs, so the custom tab views can only be attached after
        // this call.
        tabDetail.setupWithViewPager(pagerDetail)
        for (i in 0 until adapter.count) {
            // Only the first tab starts in the selected look, matching the pager's starting page.
            tabDetail.getTabAt(i)?.customView = adapter.getViewCustom(this, i, i == 0)

        }

        /**
         * Set action on click tab layout
         */
        tabDetail.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                adapter.setViewState(applicationContext, tab!!, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                adapter.setViewState(applicationContext, tab!!, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    private fun updateHeader() {
        /**
         * Update score
         */
        if (Utils.isMatchStarted(match.time_start.toLong())) {
            textResult.text = "?-?"
            textSubResult.text = "(HT ?-?)"
        } else {
            textResult.text = "${match.home_goal}-${match.away_goal}"
            textSubResult.text = "(HT ${match.first_time_home_goal}-${match.first_time_away_goal})"
        }

        textHome.text = match.home_club_name
        textAway.text = match.away_club_name

        // A null status leaves whatever text the status view already holds.
        if (match.status != null) {
            textStatus.text = match.status
        }
    }

    override fun onResume() {
        super.onResume()
        // A zero delay fetches at once on each resume, and the runnable then repeats itself.
        handler.postDelayed(runnable, 0)
    }

    override fun onPause() {
        super.onPause()
        // Drops the pending repeat so no fetches run while the screen is paused.
        handler.removeCallbacks(runnable)
    }

    fun updateNotifyIcon() {
        // Both bell states share one tint; only the drawable tells enabled from disabled.
        val color = ContextCompat.getColor(this, R.color.default_text)
        // No bell is shown once the match is finished; is_finish is MATCH_FINISH for that.
        if (match.is_finish.equals(Constants.MATCH_FINISH)) {
            Utils.invisible(ivNotification)
        } else {
            var id = if (notifyState.isNotifyIconEnable) R.drawable.ic_notifications_enable else R.drawable.ic_notifications_disable
            ivNotification.setImageResource(id)
            ivNotification.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Maps each pager position to a new fragment. Positions 0 to 4 get the listed pages, and any
     * other position gets the alert fragment.
     */
    override fun onTabSelected(pos: Int): Fragment {
        return when (pos) {
            0 -> MatchDetailFragment.newInstance(match.leagueId, match.id, match.time_start)
            1 -> MatchLineupsFragment.newInstance(match.leagueId, match.id, match.time_start)
            2 -> MatchStatsFragment.newInstance(match.id, match.time_start)
            3 -> MatchFormFragment.newInstance(match.id, match.leagueId, match.leagueName)
            4 -> MatchTableFragment.newInstance(match.leagueId)
            else -> MatchAlertFragment.newInstance(match.leagueId, match.is_finish)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Makes the toolbar's up arrow act like the back button.
        onBackPressed()
        return true
    }

    /**
     * Fetch live scores to refresh the header
     */
    fun fetchScoreRealTime() {
        // The feed is plain text, handed to syncLiveScore as records split on semicolons.
        NetworkClient.stringService().getStrings("http://s3.scores.example/m3m12k443m1n311/livescore-full.txt")
                .enqueue(object : Callback<String> {
                    override fun onFailure(call: Call<String>, t: Throwable) {
                        Logger.e(t.toString())
                    }

                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        // Failed or non-successful responses only log or return, so the header
                        // keeps its last values until the next minute.
                        if (!response.isSuccessful) return
                        response.body()?.let {
                            syncLiveScore(it.split(";"))
                        }
                    }
                })
    }

    /**
     * Sync live score
     */
    fun syncLiveScore(scores: List<String>) {
        // Each record is comma separated as id, status, home goals, away goals, then optional
        // half-time home and away goals. For example "123,FT,2,1,1,0" on match 123 sets status FT,
        // score 2-1 and half-time 1-0.
        for (score in scores) {
            // Skips the empty piece that a trailing semicolon leaves.
            if (TextUtils.isEmpty(score)) continue
            Logger.d("LiveScore: $score")
            var data = score.split(",")
            // Only the record whose first field equals this match's id changes anything; all other
            // records are ignored.
            if (match.id.equals(data[0])) {
                match.status = data[1]
                match.home_goal = data[2]
                match.away_goal = data[3]
                // Records with four fields keep the previous half-time values.
                if (data.size > 4) {
                    match.first_time_home_goal = data[4]
                }

                if (data.size > 5) {
                    match.first_time_away_goal = data[5]
                }

                updateHeader()
            }
        }
    }

    /**
     * Setting nofication
     * Cập nhật cài đặt nofication vào server.
     * @param value Int
     */
    private fun setNotifyAll(value: Int) {
        // One request is sent per push type. Each succeeds or fails on its own, and
        // failures are only logged.
        setNotificationMatch(Constants.PUSH_TYPE_KICK_OFF, value)
        setNotificationMatch(Constants.PUSH_TYPE_GOALS, value)
        setNotificationMatch(Constants.PUSH_TYPE_RED_CARD, value)
        setNotificationMatch(Constants.PUSH_TYPE_HALF_TIME, value)
        setNotificationMatch(Constants.PUSH_TYPE_FULL_TIME, value)
    }

    fun setNotificationMatch(pushType: Int, value: Int) {
        // Sends the match, the device's language, country and id, platform "android", and the push
        // type and value as strings, plus league, start time and club names.
        NetworkClient.loginService().setAlertMatch(
                match.id,
                SharedPrefs.getDefaultLanguage(),
                Utils.getCountryName(),
                SharedPrefs.getDeviceId(),
                "android",
                pushType.toString(),
                value.toString(),
                match.leagueId,
                match.time_start,
                match.home_club_name,
                match.away_club_name
        ).enqueue(object : Callback<RegisterDevice> {
            override fun onFailure(call: Call<RegisterDevice>, t: Throwable) {
                Logger.e(t.toString())
            }

            override fun onResponse(call: Call<RegisterDevice>, response: Response<RegisterDevice>) {
                // Only a successful response is logged; any other response is dropped without
                // notice.
                if (response.isSuccessful) {
                    Logger.d("Alert change pushType=$pushType to  value = $value with response: ${response.body()!!}")
                }
            }
        })
    }

}
