/*
 * Navigation helpers that can be called on a possibly null Context; each starts one screen and
 * does nothing when the Context is null. A delay helper is also included. Matches and Standing
 * objects reach their screens as Gson JSON strings under fixed extra keys.
 */
package com.quabevik.livescore.utils

import android.content.Context
import android.content.Intent
import android.os.Handler

import com.google.gson.Gson
import com.quabevik.livescore.models.Matches
import com.quabevik.livescore.models.Standing
import com.quabevik.livescore.views.screens.detail.MatchDetailActivity
import com.quabevik.livescore.views.screens.league_detail.LeagueDetailActivity
import com.quabevik.livescore.views.screens.main.MainActivity
import com.quabevik.livescore.views.screens.users.LoginActivity

/**
 * Handler() binds to the calling thread's Looper, so this must be called on a thread that has one,
 * such as the main thread. f then runs on that same thread after timeOut milliseconds.
 */
fun postDelayed(f: () -> Unit, timeOut: Long) {
	Handler().postDelayed({
		f()
	}, timeOut)
}

fun Context?.goToMain() {
	this?.startActivity(Intent(this, MainActivity::class.java))
}
fun Context?.goToDetail(match: Matches) {
	if (this == null) return
	val intent = Intent(this, MatchDetailActivity::class.java)
	// The receiving screen must read the key "match" and parse the JSON back into Matches.
	intent.putExtra("match", Gson().toJson(match))
	startActivity(intent)
}

fun Context?.goToLeagueDetail(standing: Standing) {
	if (this == null) return
	val intent = Intent(this, LeagueDetailActivity::class.java)
	intent.putExtra("standing", Gson().toJson(standing))
	startActivity(intent)
}

fun Context?.goToLogin() {
	this?.startActivity(Intent(this, LoginActivity::class.java))
}
