package com.quabevik.livescore.utils

import com.quabevik.livescore.models.LangItem
import com.quabevik.livescore.models.MenuItem
import com.quabevik.livescore.models.PushItem

/**
 * Lookups pick the table for SharedPrefs.defaultLanguage, and any code other than vi, en, es, de,
 * fr, it or pt falls back to en. SharedPrefs.language must already be set, or the !! throws
 * NullPointerException.
 */
object LanguageUtil {

	private fun getMenuBottom(): List<MenuItem> {
		var language: List<MenuItem>
		when (SharedPrefs.defaultLanguage) {
			"vi" -> language = SharedPrefs.language!!.menu.vi
			"en" -> language = SharedPrefs.language!!.menu.en
			"es" -> language = SharedPrefs.language!!.menu.es
			"de" -> language = SharedPrefs.language!!.menu.de
			"fr" -> language = SharedPrefs.language!!.menu.fr
			"it" -> language = SharedPrefs.language!!.menu.it
			"pt" -> language = SharedPrefs.language!!.menu.pt
			else -> language = SharedPrefs.language!!.menu.en
		}
		return language
	}

	/**
	 * Scans the whole list, so if modules repeat the last match wins. Returns "" when nothing
	 * matches.
	 */
	fun getMenuName(module: String): String {
		var name = ""
		getMenuBottom().forEach {
			if (it.module == module) {
				name = it.name
			}
		}
		return name
	}

	/**
	 * Same lookup keyed by push value: the last match wins, and "" comes back when none matches.
	 */
	fun getMatchPush(value: Int): String {
		var language: List<PushItem>
		when (SharedPrefs.defaultLanguage) {
			"vi" -> language = SharedPrefs.language!!.match_push.vi
			"en" -> language = SharedPrefs.language!!.match_push.en
			"es" -> language = SharedPrefs.language!!.match_push.es
			"de" -> language = SharedPrefs.language!!.match_push.de
			"fr" -> language = SharedPrefs.language!!.match_push.fr
			"it" -> language = SharedPrefs.language!!.match_push.it
			"pt" -> language = SharedPrefs.language!!.match_push.pt
			else -> language = SharedPrefs.language!!.match_push.en
		}
		var name = ""
		language.forEach {
			if (it.value == value) {
				name = it.name
			}
		}
		return name
	}

	fun getLang(): LangItem {
		var language: LangItem
		when (SharedPrefs.defaultLanguage) {
			"vi" -> language = SharedPrefs.language!!.lang.vi
			"en" -> language = SharedPrefs.language!!.lang.en
			"es" -> language = SharedPrefs.language!!.lang.es
			"de" -> language = SharedPrefs.language!!.lang.de
			"fr" -> language = SharedPrefs.language!!.lang.fr
			"it" -> language = SharedPrefs.language!!.lang.it
			"pt" -> language = SharedPrefs.language!!.lang.pt
			else -> language = SharedPrefs.language!!.lang.en
		}
		return language
	}

}
