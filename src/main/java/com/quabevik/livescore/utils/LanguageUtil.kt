/*
 * Looks up localized text in the language bundle stored in SharedPrefs, choosing the branch for
 * the saved default language code. Each lookup selects the vi, en, es, de, fr, it or pt data and
 * falls back to English for any other code; the list lookups then scan for a matching key. The
 * bundle must already be stored, because every branch dereferences SharedPrefs.getLanguage() with
 * !!, which throws NullPointerException when it returns null.
 */
package com.quabevik.livescore.utils

import com.quabevik.livescore.models.LangItem
import com.quabevik.livescore.models.MenuItem
import com.quabevik.livescore.models.PushItem

object LanguageUtil {

	/**
	 * Returns the bottom menu entries for the current language. An unlisted code such as "ja"
	 * reaches the else branch and gets the English list.
	 */
	private fun getMenuBottom(): List<MenuItem> {
		var language: List<MenuItem>
		when (SharedPrefs.getDefaultLanguage()) {
			"vi" -> language = SharedPrefs.getLanguage()!!.menu.vi
			"en" -> language = SharedPrefs.getLanguage()!!.menu.en
			"es" -> language = SharedPrefs.getLanguage()!!.menu.es
			"de" -> language = SharedPrefs.getLanguage()!!.menu.de
			"fr" -> language = SharedPrefs.getLanguage()!!.menu.fr
			"it" -> language = SharedPrefs.getLanguage()!!.menu.it
			"pt" -> language = SharedPrefs.getLanguage()!!.menu.pt
			else -> language = SharedPrefs.getLanguage()!!.menu.en
		}
		return language
	}

	fun getMenuName(module: String): String {
		var name = ""
		// The loop walks the whole list without stopping, so when module keys are duplicated the
		// last match wins. If nothing matches, the result stays an empty string.
		getMenuBottom().forEach {
			if (it.module == module) {
				name = it.name
			}
		}
		return name
	}

	/**
	 * Uses the same language choice as getMenuBottom, applied to match_push. The Int value is
	 * compared against each PushItem.value, the last match wins, and no match returns an empty
	 * string.
	 */
	fun getMatchPush(value: Int): String {
		var language: List<PushItem>
		when (SharedPrefs.getDefaultLanguage()) {
			"vi" -> language = SharedPrefs.getLanguage()!!.match_push.vi
			"en" -> language = SharedPrefs.getLanguage()!!.match_push.en
			"es" -> language = SharedPrefs.getLanguage()!!.match_push.es
			"de" -> language = SharedPrefs.getLanguage()!!.match_push.de
			"fr" -> language = SharedPrefs.getLanguage()!!.match_push.fr
			"it" -> language = SharedPrefs.getLanguage()!!.match_push.it
			"pt" -> language = SharedPrefs.getLanguage()!!.match_push.pt
			else -> language = SharedPrefs.getLanguage()!!.match_push.en
		}
		var name = ""
		language.forEach {
			if (it.value == value) {
				name = it.name
			}
		}
		return name
	}

	/**
	 * Returns a single LangItem rather than a list, so no key lookup is needed. The English item
	 * serves any unlisted language code.
	 */
	fun getLang(): LangItem {
		var language: LangItem
		when (SharedPrefs.getDefaultLanguage()) {
			"vi" -> language = SharedPrefs.getLanguage()!!.lang.vi
			"en" -> language = SharedPrefs.getLanguage()!!.lang.en
			"es" -> language = SharedPrefs.getLanguage()!!.lang.es
			"de" -> language = SharedPrefs.getLanguage()!!.lang.de
			"fr" -> language = SharedPrefs.getLanguage()!!.lang.fr
			"it" -> language = SharedPrefs.getLanguage()!!.lang.it
			"pt" -> language = SharedPrefs.getLanguage()!!.lang.pt
			else -> language = SharedPrefs.getLanguage()!!.lang.en
		}
		return language
	}

}
