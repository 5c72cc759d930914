/*
 * Loads a day's football scores, adds the user's saved favourite matches to the result, and passes
 * it to a contract. While the screen is resumed, it also polls a live-score text feed once a
 * minute. fetchData builds the request URL from the type and date. On success it prunes and
 * refreshes the favourites in SharedPrefs, merges them into scoreResponse and calls
 * contract.loadScores. Each successful load restarts the runnable polling loop. onResume restarts
 * polling only after a first load, and onStop cancels it.
 */
package com.quabevik.livescore.views.screens.main.scores

import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.quabevik.livescore.models.Data
import com.quabevik.livescore.models.Matches
import com.quabevik.livescore.models.ScoreResponse
import com.quabevik.livescore.services.ApiConstants
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.Constants
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.screens.main.comons.ContainerFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FootballViewModel : ViewModel(), LifecycleObserver {

    /**
     * Receives every result and failure. The failure paths in fetchData dereference it with !!, so
     * it must be set before a response arrives; loadScores and syncLiveScore are skipped while it
     * is null.
     */
    var contract: FootballContract? = null
    /**
     * Assigned only after a successful response. onResume checks isInitialized, so polling never
     * starts before the first load.
     */
    lateinit var scoreResponse: ScoreResponse
    lateinit var data: Data
    var type: Int = 0

    private var isToday: Boolean = false

    /**
     * Handler delays are in milliseconds, so 60000 reposts the runnable once a minute.
     */
    val timeDelay = 60000L

    var handler: Handler = Handler()
    var runnable: Runnable = object : Runnable {
        override fun run() {
            // The finally block reposts even if the call throws, so polling runs until
            // removeCallbacks is called. Network errors reach onFailure instead of this catch.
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

    fun fetchData(type: Int, date: String) {
        Logger.d(date)
        this.type = type
        // Exact string comparison with Utils.getToday(). Only today's date uses the per-type
        // feeds; any other date uses the season endpoint whatever the type is.
        this.isToday = date == Utils.getToday()
        var url = ""
        if (isToday) {
            // Scores, live and fixtures pick their own path. Any other value falls back to
            // PATCH_RESULT.
            url = when (type) {
                ContainerFragment.TYPE_LIVE_SCORE -> {
                    "http://v2.scores-feed.example/" + ApiConstants.PATCH_LIVE_SCORE + SharedPrefs.getDefaultLanguage() + ".js"
                }
                ContainerFragment.TYPE_LIVE_SCORE_LIVE -> {
                    "http://v2.scores-feed.example/" + ApiConstants.PATCH_LIVE_SCORE_LIVE + SharedPrefs.getDefaultLanguage() + ".js"
                }
                ContainerFragment.TYPE_FIXTURES -> {
                    "http://v2.scores-feed.example/" + ApiConstants.PATCH_FIXTURES + SharedPrefs.getDefaultLanguage() + ".js"
                }
                else -> {
                    "http://v2.scores-feed.example/" + ApiConstants.PATCH_RESULT + SharedPrefs.getDefaultLanguage() + ".js"
                }
            }
        } else {
            url = "http://v3.scores-feed.example/?c=app&key=API_KEY_PLACEHOLDER&m=v1_livescore_season&lang=" + SharedPrefs.getDefaultLanguage() + "&date=" + date
        }
        NetworkClient.mainService().getScores(url).enqueue(object : Callback<ScoreResponse> {
            override fun onFailure(call: Call<ScoreResponse>, t: Throwable) {
                Logger.e(t.toString())
                contract!!.loadFailed(LanguageUtil.getLang().failed)
            }

            override fun onResponse(call: Call<ScoreResponse>, response: Response<ScoreResponse>) {
                if (!response.isSuccessful) {
                    contract!!.loadFailed(LanguageUtil.getLang().data_updating)
                    return
                }
                // Favourites are pruned and refreshed before they are merged, so the merged group
                // already holds this response's scores.
                scoreResponse = response.body()!!
                if (scoreResponse.data == null) {
                    contract!!.loadFailed(LanguageUtil.getLang().data_updating)
                    return
                }
                if (scoreResponse.data != null && !scoreResponse.data!!.isEmpty()) {
                    syncWithFavoriteMatches()
                    mergeFavoriteMatches()
                }
                if (contract != null) contract!!.loadScores(scoreResponse)
                // Removing the runnable before posting it keeps a single polling loop, even when
                // fetchData is called repeatedly. The zero delay fetches live scores right away.
                handler.removeCallbacks(runnable)
                handler.postDelayed(runnable, 0)
            }
        })
    }

    /**
     * Runs in two passes over SharedPrefs: first it drops stale finished favourites, then it
     * overwrites the remaining ones with fresh copies from scoreResponse.
     */
    private fun syncWithFavoriteMatches(){
        //remove finished favorite matches that are two or more days old
        val currentFavoriteMatches = SharedPrefs.getFavoriteMatches()
        for (i in currentFavoriteMatches){
            if(i.is_finish == Constants.MATCH_FINISH){
                // time_start is in seconds and is scaled to milliseconds, so 1700000000 becomes
                // 1700000000000.
                val dateFull = Utils.getDateFull(i.time_start.toLong()*1000)
                val days = Utils.getDaysNumberAfterDate(dateFull).toInt()
                Logger.d("Days number to current : " + days)
                // A finished match one day old is kept; at two days it is removed.
                if(days >= 2){
                    Logger.d("Removed match of favorite because old: " + i)
                    SharedPrefs.removeFavoriteMatch(i)
                }
            }
        }
        //replace favorite matches score with current score loaded in 'scoreResponse'
        for (i in SharedPrefs.getFavoriteMatches()){
            LOOPER@ for (data: Data in scoreResponse.data!!){
                if(data.matches == null){
                    continue
                }
                for (j in data.matches!!){
                    if(i.id == j.id){
                        SharedPrefs.replaceFavoriteMatch(j)
                        // Leaves the Data loop after the first id match, so each favourite is
                        // replaced at most once.
                        break@LOOPER
                    }
                }
            }
        }
    }

    fun mergeFavoriteMatches() {
        val items = SharedPrefs.getFavoriteMatches()
        Logger.d("-----Favorite saved: " + items)
        //mark saved matches as favorite rows
        for (i in items) {
            i.isFavoriteRow = true
        }
        // The group is built even when there are no favourites, but it is inserted only when items
        // is non-empty.
        data = Data("999", "", LanguageUtil.getLang().favorite_my_score, items)
        data.isFavorite = true
        if (!items.isEmpty()) {
            // Inserting at index 0 puts favourites first. The loop below then scans this group
            // too, so favourite rows are flagged as well.
            scoreResponse.data!!.add(0, data)
        }
        for (i in items) {
            for (data: Data in scoreResponse.data!!) {
                if(data.matches == null){
                    continue
                }
                for (j in data.matches!!) {
                    if (i.id == j.id) {
                        j.isFavorite = true
                    }
                }
            }
        }
        Logger.d("Done")
    }

    /**
     * Failures and unsuccessful responses are only logged or ignored. On success, a body "a;b"
     * becomes ["a", "b"] for syncLiveScore.
     */
    fun fetchScoreRealTime() {
        NetworkClient.stringService().getStrings("http://s3.scores-feed.example/API_KEY_PLACEHOLDER/livescore-full.txt").enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                Logger.e(t.toString())
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (!response.isSuccessful) {
                    return
                }
                val s = response.body()
                if (s != null && contract != null) {
                    contract!!.syncLiveScore(s.split(";"))
                }
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Logger.d("onResume")
        // Polling resumes only if a load has already succeeded, so there is no live sync before
        // scores exist.
        if (::scoreResponse.isInitialized) {
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, 0)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        Logger.d("onStop")
        // Only removes pending posts. A request already enqueued can still deliver its callback.
        handler.removeCallbacks(runnable)
    }
}
