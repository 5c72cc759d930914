/*
 * Turns Firebase Cloud Messaging data pushes into tapped-to-open system notifications and
 * registers each new messaging token with the backend. A push's "body" string is parsed as JSON,
 * and its "push_type" picks the target: an external link, a match detail screen, a league detail
 * screen or the main screen. The chosen intent is wrapped in a PendingIntent and posted on the
 * "Live3s_ID" channel, which is created right before posting on Android O and later. The shared
 * fields notifyID and requestCode change with each push, so equal notification ids replace one
 * another.
 */
package com.quabevik.livescore.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.quabevik.livescore.R
import com.quabevik.livescore.models.Matches
import com.quabevik.livescore.models.RegisterDevice
import com.quabevik.livescore.models.Standing
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.screens.detail.MatchDetailActivity
import com.quabevik.livescore.views.screens.league_detail.LeagueDetailActivity
import com.quabevik.livescore.views.screens.main.MainActivity
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationService : FirebaseMessagingService() {
    /**
     * Overwritten per push type in the JSON-parsing addNotification, then passed to the posting
     * overload; a push with the same value replaces the notification already shown under it.
     */
    private var notifyID = 0
    /**
     * Incremented before each PendingIntent, so each push gets its own request code and does not
     * get back an earlier PendingIntent that has the same intent.
     */
    private var requestCode = 0
    /**
     * Channel id registered on every incoming message; the posting overload uses the separate
     * "Live3s_ID" channel.
     */
    private var channelID = "com.quabevik.livescore"
    private var channelName = "Channel name of Live3s"
    private var channelDes = "Channel des of Live3s"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.d("onMessageReceived")
        // Messages with an empty data map, or with no "body" key, post nothing; the channel is
        // created before the body is checked.
        if (remoteMessage!!.data.isNotEmpty()) {
            remoteMessage.data?.let {
                createNotificationChannel(channelID)
                it["body"]?.let { it1 -> addNotification(it1) }
            }
        }
    }

    private fun createTestNotification() {
        // The random value from 1 to 9999 serves as both notification id and channel id, so each
        // call registers a fresh channel.
        val notifyID = (1..9999).random()
        var channelId = notifyID.toString()

        createNotificationChannel(channelId)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            makeNotificationChannel(notifyID.toString(), "Example channel2", NotificationManager.IMPORTANCE_DEFAULT)
        }

        val builder = NotificationCompat.Builder(this@NotificationService, channelId)
                .setSmallIcon(R.drawable.ic_stat_live3s)
                .setColor(ContextCompat.getColor(this@NotificationService, R.color.colorAccent))
                .setLargeIcon(Utils.generateBitmapFromVectorDrawable(this@NotificationService, R.drawable.logo_app))
                .setColorized(true)
                .setAutoCancel(true)
                .setContentTitle("Get a notification")
                .setContentText("No body!")
                .setNumber(3).build()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notifyID, builder)
    }

    /**
     * Called when the messaging token is issued or rotated; the new token goes straight to the
     * local save and the server registration.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        registerDeviceId(token)
    }

    private fun createNotificationChannel(cid: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(cid, channelName, importance)
            channel.description = channelDes
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists does not add a second channel, so calling
            // this on every message is harmless.
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun registerDeviceId(token: String?) {
        Logger.d("New token: $token")
        // The token is stored locally before the request, so it is kept even when the server call
        // fails.
        SharedPrefs.setSaveDeviceId(token!!)
        var call = NetworkClient.loginService().registerDeviceId(token)
        call.enqueue(object : Callback<RegisterDevice> {
            override fun onResponse(call: Call<RegisterDevice>, response: Response<RegisterDevice>) {
                if (response.isSuccessful) {
                    val responseBody = response.body()!!
                    // Only a 2xx response whose status is "1" counts as saved; any other status or
                    // HTTP error code falls through to the "already" log.
                    if (responseBody.status.equals("1")) {
                        Logger.d("Server is saved token")
                        return
                    }
                }
                Logger.d("Save device already")
            }

            override fun onFailure(call: Call<RegisterDevice>, t: Throwable) {
                Logger.e(t.toString())
                Logger.d("Save device error :( ")
            }

        })
    }

    /**
     * Expects a body such as
     * {"message":{"title":"Goal","message":"1-0","data":{"push_type":"match","match_id":"42",...}}};
     * "message" and "data" are required, and every other key defaults to an empty string.
     */
    private fun addNotification(msg: String) {
        Logger.d(msg)
        // Starts blank, so fields missing from the payload stay empty strings in the serialized
        // match.
        val matches = Matches("", "", "", "", "", "", "", "", "", "")
        try {
            val jsonMessage = JSONObject(msg)
            val message = jsonMessage.getJSONObject("message")
            val messageContent = message.optString("message", "")
            val messageTitle = message.optString("title", "")
            val messageData = message.getJSONObject("data")

            val pushType = messageData.optString("push_type", "")
            val appLink = messageData.optString("app_link", "")
            matches.away_club_name = messageData.optString("away_club_name", "")
            matches.away_goal = messageData.optString("away_goal", "")
            matches.first_time_away_goal = messageData.optString("away_goal_ht", "")
            matches.first_time_home_goal = messageData.optString("home_goal_ht", "")
            matches.home_goal = messageData.optString("home_goal", "")
            matches.home_club_name = messageData.optString("home_club_name", "")
            matches.id = messageData.optString("match_id", "")
            matches.time_start = messageData.optString("time_start", "")
            matches.leagueId = messageData.optString("league_id", "")
            matches.leagueName = messageData.optString("league_name", "")

            var intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://scores.example"))

            requestCode++
            val pendingIntent = when (pushType) {
                "link" -> {
                    notifyID = 1
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse(appLink))
                    PendingIntent.getActivity(this@NotificationService, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                }
                "match" -> {
                    // A match push uses the match id as its notification id, so later pushes for
                    // match 42 update one entry; an empty or non-numeric id throws and is caught
                    // below, and nothing is posted.
                    notifyID = matches.id.toInt()
                    intent = Intent(this@NotificationService, MatchDetailActivity::class.java)
                    // The whole Matches object travels as a Gson JSON string under the "match"
                    // extra.
                    var json = Gson().toJson(matches)
                    intent.putExtra("match", json)
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    PendingIntent.getActivity(this@NotificationService, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                }
                "standing" -> {
                    notifyID = 3
                    // Only league id and league name are filled; the other Standing fields are
                    // empty strings.
                    var standing = Standing("", matches.leagueId, "", matches.leagueName, "")
                    intent = Intent(this@NotificationService, LeagueDetailActivity::class.java)
                    var json = Gson().toJson(standing)
                    intent.putExtra("standing", json)
                    // FLAG_ONE_SHOT lets this PendingIntent fire only once.
                    PendingIntent.getActivity(this@NotificationService, requestCode, intent, PendingIntent.FLAG_ONE_SHOT)
                }
                else -> {
                    // Any other push_type, including a missing one, opens the main screen under id
                    // 0.
                    notifyID = 0
                    intent = Intent(this@NotificationService, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    PendingIntent.getActivity(this@NotificationService, requestCode, intent, PendingIntent.FLAG_ONE_SHOT)
                }
            }
            addNotification(messageTitle, messageContent, pendingIntent, notifyID)

        } catch (e: Exception) {
            // Malformed JSON, a missing "message" or "data" object, or a bad match id ends up
            // here; the push is logged and dropped.
            Logger.e(e.toString())
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun makeNotificationChannel(id: String, name: String, importance: Int) {
        val channel = NotificationChannel(id, name, importance)
        channel.setShowBadge(true)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun addNotification(title: String, content: String, intent: PendingIntent, notifyID: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is re-registered on every post so that it exists before notify on
            // Android O and later.
            makeNotificationChannel("Live3s_ID", "Live3s_Channel", NotificationManager.IMPORTANCE_DEFAULT)
        }
        val mBuilder = NotificationCompat.Builder(this@NotificationService, "Live3s_ID")
                .setSmallIcon(R.drawable.ic_notification_small)
                .setColor(ContextCompat.getColor(this@NotificationService, R.color.colorAccent))
                .setLargeIcon(Utils.generateBitmapFromVectorDrawable(this@NotificationService, R.drawable.logo_app))
                .setColorized(true)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setNumber(3)
                .setContentIntent(intent)
                .build()
        val mNotifyMgr = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Posting with an id already on screen replaces that notification rather than adding a new
        // one.
        mNotifyMgr.notify(notifyID, mBuilder)
    }
}
