/*
 * Keeps the app's settings and cached data in one private SharedPreferences file and exposes typed
 * getters and setters over it. Every accessor goes through the generic get and put helpers, which
 * pick a typed call by the value's type. A missing key reads back as an empty string, false or
 * zero, and several getters turn that default into a fallback. Favorite matches, favorite leagues
 * and notification settings are each stored as one JSON string, so every change reads the whole
 * list, edits it in memory and writes it back.
 */
package com.quabevik.livescore.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quabevik.livescore.App
import com.quabevik.livescore.R
import com.quabevik.livescore.models.AllMenuRes
import com.quabevik.livescore.models.Matches
import com.quabevik.livescore.models.NotifyModel
import com.quabevik.livescore.models.Standing
import com.quabevik.livescore.models.THEME_AUTO
import com.quabevik.livescore.models.THEME_DARK
import com.quabevik.livescore.models.THEME_LIGHT
import com.quabevik.livescore.models.UserModel

object SharedPrefs {
    private const val PREFS_NAME = "share_prefs"

    /**
     * Built when the object is first used, so App.instance must already be set by then;
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private val mSharedPreferences: SharedPreferences =
        App.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Picks the typed getter by comparing the requested class with Kotlin's class objects, so
     * callers must pass exactly String::class.java, Boolean::class.java and so on; any other class
     * returns null. A missing key returns the default given here, for example an empty string or
     * false.
     */
    private fun <T> get(key: String, anonymousClass: Class<T>): T? {
        return if (anonymousClass == String::class.java) {
            mSharedPreferences.getString(key, "") as T?
        } else if (anonymousClass == Boolean::class.java) {
            mSharedPreferences.getBoolean(key, false) as T?
        } else if (anonymousClass == Float::class.java) {
            mSharedPreferences.getFloat(key, 0f) as T?
        } else if (anonymousClass == Int::class.java) {
            mSharedPreferences.getInt(key, 0) as T?
        } else if (anonymousClass == Long::class.java) {
            mSharedPreferences.getLong(key, 0) as T?
        } else null
    }

    /**
     * Writes one value by its runtime type; a value of any other type, null included, writes
     * nothing, though apply still runs on the empty edit.
     */
    private fun <T> put(key: String, data: T) {
        val editor = mSharedPreferences.edit()
        if (data is String) {
            editor.putString(key, data)
        } else if (data is Boolean) {
            editor.putBoolean(key, data)
        } else if (data is Float) {
            editor.putFloat(key, data)
        } else if (data is Int) {
            editor.putInt(key, data)
        } else if (data is Long) {
            editor.putLong(key, data)
        }
        editor.apply()
    }

    /**
     * Removes every key at once, including login state, the saved user and all favorites.
     */
    fun clear() {
        mSharedPreferences.edit().clear().apply()
    }

    /*     CONFIG     */
    fun setDarkMode(isDarkMode: Boolean) {
        put(IS_DARK_MODE, isDarkMode)
    }

    fun isDarkMode(): Boolean {
        return get(IS_DARK_MODE, Boolean::class.java)!!
    }

    fun setGmt(gmt: String) {
        put(KEY_GMT, gmt)
    }

    fun getGmt(): String? {
        return get(KEY_GMT, String::class.java)
    }

    fun setTheme(theme: String) {
        put(KEY_THEME, theme)
    }

    /**
     * An unset theme reads back as "1". Stored values must be numeric strings, because
     * getThemeName and getThemeInt call toInt on them and throw NumberFormatException otherwise.
     */
    fun getTheme(): String {
        val theme = get(KEY_THEME, String::class.java)!!
        return if (theme.isEmpty()) {
            "1"
        } else theme
    }

    /**
     * THEME_LIGHT and THEME_DARK get their own labels, and any other number, THEME_AUTO included,
     * gets the auto label. Each branch dereferences context with !!, so it must be non-null.
     */
    fun getThemeName(context: Context?): String {
        val theme = getTheme().toInt()
        return when (theme) {
            THEME_LIGHT -> context!!.getString(R.string.themeLight)
            THEME_DARK -> context!!.getString(R.string.themeDark)
            else -> context!!.getString(R.string.themeAuto)
        }
    }


    /**
     * THEME_LIGHT gives MODE_NIGHT_NO and THEME_AUTO follows the system; any other number,
     * THEME_DARK included, gives MODE_NIGHT_YES.
     */
    fun getThemeInt(): Int {
        val theme = getTheme().toInt()
        return when (theme) {
            THEME_LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
            THEME_AUTO -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            else -> AppCompatDelegate.MODE_NIGHT_YES
        }
    }

    /*     LANGUAGE     */

    fun setAllMenu(menu: String) {
        put(KEY_ALL_MENU_CACHE, menu)
    }

    fun getAllMenu(): String {
        return get(KEY_ALL_MENU_CACHE, String::class.java)!!
    }

    /**
     * Parses the same cached JSON that getAllMenu returns; with nothing cached the string is empty
     * and Gson gives null, hence the nullable result.
     */
    fun getLanguage(): AllMenuRes? {
        val json = get(KEY_ALL_MENU_CACHE, String::class.java)!!
        val data = Gson().fromJson(json, AllMenuRes::class.java)
        return data
    }

    fun setCountriesLanguage(languages: String) {
        put(KEY_LANGUAGES, languages)
    }

    fun getCountriesLanguage(): String {
        return get(KEY_LANGUAGES, String::class.java)!!
    }

    fun setDefaultLanguage(code: String) {
        put(KEY_DEFAULT_LANGUAGE, code)
    }

    fun getDefaultLanguage(): String {
        // An unset code falls back to "en", so this never returns an empty string.
        val code = get(KEY_DEFAULT_LANGUAGE, String::class.java)!!
        if (code == "") {
            return "en"
        }
        return code
    }

    fun getDefaultLanguageName(): String {
        // Any code other than the six listed maps to the name in the else branch.
        return when (getDefaultLanguage()) {
            "en" -> "English"
            "fr" -> "Française"
            "es" -> "Español"
            "de" -> "Deutsche"
            "it" -> "Italiano"
            "pt" -> "Português"
            else -> "Tiếng Việt"
        }
    }

    /*     FAVORITE  MATCHES    */

    fun getFavoriteMatches(): MutableList<Matches> {
        // An empty string means no favorites were ever saved and yields a new empty list instead
        // of being parsed.
        val listMatches = get(KEY_MATCH_FAVORITE, String::class.java)!!
        if (listMatches.isEmpty()) {
            return ArrayList()
        }
        // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
        // build Matches objects rather than plain maps.
        val type = object : TypeToken<MutableList<Matches>>() {}.type
        return Gson().fromJson(listMatches, type)
    }

    /**
     * Matches are told apart only by id, so one whose id is already stored is refused with false
     * and nothing is written.
     */
    fun saveFavoriteMatch(match: Matches): Boolean {
        if (isFavoriteMatch(match))
            return false
        val favoriteMatches = getFavoriteMatches()
        favoriteMatches.add(match)
        put(KEY_MATCH_FAVORITE, Gson().toJson(favoriteMatches))
        return true
    }

    /**
     * Overwrites the whole stored list. An empty input returns without writing, so this cannot
     * clear the stored favorites.
     */
    fun saveFavoriteMatches(matches: List<Matches>) {
        if (matches.isEmpty())
            return
        put(KEY_MATCH_FAVORITE, Gson().toJson(matches))
    }

    /**
     * Only the finish, postponed, start time and goal fields are copied from the given match;
     * every other stored field keeps its saved value. Returns false and writes nothing when no
     * stored match has that id, and only the first match with that id is updated.
     */
    fun replaceFavoriteMatch(match: Matches): Boolean {
        if (isFavoriteMatch(match)) {
            val favoriteMatches = getFavoriteMatches()
            for (i in 0 until favoriteMatches.size) {
                val itemCurrent = favoriteMatches[i]
                if (itemCurrent.id == match.id) {
                    itemCurrent.is_finish = match.is_finish
                    itemCurrent.is_postponed = match.is_postponed
                    itemCurrent.time_start = match.time_start
                    itemCurrent.first_time_away_goal = match.first_time_away_goal
                    itemCurrent.first_time_home_goal = match.first_time_home_goal
                    itemCurrent.home_goal = match.home_goal
                    itemCurrent.away_goal = match.away_goal
                    favoriteMatches[i] = itemCurrent
                    put(KEY_MATCH_FAVORITE, Gson().toJson(favoriteMatches))
                    return true
                }
            }
        }
        return false
    }

    private fun isFavoriteMatch(match: Matches): Boolean {
        val matches = getFavoriteMatches()
        for (item in matches) {
            if (item.id == match.id) {
                return true
            }
        }
        return false
    }

    fun removeFavoriteMatch(match: Matches): Boolean {
        if (!isFavoriteMatch(match))
            return false

        val favoriteMatches = getFavoriteMatches()
        // The labeled return leaves forEach right after the remove, so iteration never continues
        // over the modified list; only the first entry with that id is removed.
        run test@{
            favoriteMatches.forEach {
                if (it.id == match.id) {
                    favoriteMatches.remove(it)
                    return@test
                }
            }
        }
        put(KEY_MATCH_FAVORITE, Gson().toJson(favoriteMatches))
        return true

    }

    /*     FAVORITE LEAGUE    */

    fun getFavoriteLeague(): MutableList<Standing> {
        val listMatches = get(KEY_MATCH_LEAGUE, String::class.java)!!
        if (listMatches.isEmpty()) {
            return ArrayList()
        }
        val type = object : TypeToken<MutableList<Standing>>() {}.type
        return Gson().fromJson(listMatches, type)
    }

    fun saveFavoriteLeague(league: Standing): Boolean {
        // Leagues follow the same rule as matches: compared by id, with a duplicate refused as
        // false.
        if (isFavoriteLeague(league))
            return false
        val favoriteMatches = getFavoriteLeague()
        favoriteMatches.add(league)
        put(KEY_MATCH_LEAGUE, Gson().toJson(favoriteMatches))
        return true
    }

    fun isFavoriteLeague(league: Standing): Boolean {
        val matches = getFavoriteLeague()
        for (item in matches) {
            if (item.id == league.id) {
                return true
            }
        }
        return false
    }

    fun removeFavoriteLeague(league: Standing): Boolean {
        if (!isFavoriteLeague(league))
            return false

        val favoriteMatches = getFavoriteLeague()
        // As in removeFavoriteMatch, only the first league with that id is removed before the loop
        // stops.
        run test@{
            favoriteMatches.forEach {
                if (it.id == league.id) {
                    favoriteMatches.remove(it)
                    return@test
                }
            }
        }
        put(KEY_MATCH_LEAGUE, Gson().toJson(favoriteMatches))
        return true

    }

    /*     LEAGUE SEARCH    */

    fun setSearchLeague(leagues: String) {
        put(KEY_SEARCH_LEAGUE, leagues)
    }

    fun getSearchLeague(): String {
        return get(KEY_SEARCH_LEAGUE, String::class.java)!!
    }

    /*     HOURS    */

    fun setHoursFormat(format: String) {
        put(KEY_HOURS_FORMAT, format)
    }

    fun getHoursFormat(): String {
        // An unset format falls back to the 24-hour pattern.
        return if (get(KEY_HOURS_FORMAT, String::class.java) == "") {
            Constants.FORMAT_24h
        } else {
            get(KEY_HOURS_FORMAT, String::class.java)!!
        }
    }

    /*     LOGIN    */

    fun setLogin(isLogin: Boolean) {
        return put(KEY_LOGIN, isLogin)
    }

    fun isLogin(): Boolean {
        return get(KEY_LOGIN, Boolean::class.java)!!

    }

    fun saveUser(user: UserModel) {

        put(KEY_SAVE_USER, Gson().toJson(user))
    }

    fun getUser(): UserModel {
        val user = get(KEY_SAVE_USER, String::class.java)
        return Gson().fromJson(user, UserModel::class.java)
    }

    /*     NOTIFY    */

    fun saveNotifySetting(notify: NotifyModel) {
        // Upserts by id: every stored entry with the same id gets the five flags copied, and the
        // setting is appended only when none matched. For example, saving id "7" twice leaves one
        // entry holding the second call's flags.
        val favoriteMatches = getNotifySetting()
        var found = false
        favoriteMatches.forEach {
            if (notify.id == it.id) {
                it.isKickOff = notify.isKickOff
                it.isHalfTime = notify.isHalfTime
                it.isFullTime = notify.isFullTime
                it.isGoals = notify.isGoals
                it.isRedCard = notify.isRedCard
                found = true
            }
        }

        if (!found) {
            favoriteMatches.add(notify)
        }

        put(KEY_NOTIFY_STATE, Gson().toJson(favoriteMatches))
    }

    private fun getNotifySetting(): MutableList<NotifyModel> {
        val listMatches = get(KEY_NOTIFY_STATE, String::class.java)!!
        if (listMatches.isEmpty()) {
            return ArrayList()
        }

        val type = object : TypeToken<MutableList<NotifyModel>>() {}.type
        return Gson().fromJson(listMatches, type)
    }

    /**
     * Falls back to a new NotifyModel built from the id alone when nothing is stored for it; if
     * several entries share the id, the last one wins because the loop never stops early.
     */
    fun getNotifySetting(id: String): NotifyModel {
        val favoriteMatches = getNotifySetting()
        var notifyModel = NotifyModel(id)
        favoriteMatches.forEach {
            if (it.id == id) {
                notifyModel = it
            }
        }

        return notifyModel
    }

    /*     DEVICE ID    */
    fun setSaveDeviceId(deviceId: String) {
        put(KEY_SAVE_DEVICE_ID, deviceId)
    }

    fun getDeviceId(): String {
        return get(KEY_SAVE_DEVICE_ID, String::class.java)!!
    }

    /**
     * An empty stored id counts as not saved.
     */
    fun isSaveDeviceId(): Boolean {
        val id = getDeviceId()
        return id.isNotEmpty()
    }

    /**
     * These strings are the keys on disk; renaming one leaves values saved under the old name
     * unread.
     */
    private const val IS_DARK_MODE = "is_dark_mode"
    private const val KEY_GMT = "gmt"
    private const val KEY_THEME = "theme"

    private const val KEY_ALL_MENU_CACHE = "menu_cache"
    private const val KEY_LANGUAGES = "country_language"
    private const val KEY_DEFAULT_LANGUAGE = "default_language_code"
    private const val KEY_MATCH_FAVORITE = "match_favorite"
    private const val KEY_MATCH_LEAGUE = "league_favorite"
    private const val KEY_SEARCH_LEAGUE = "league_search"
    private const val KEY_HOURS_FORMAT = "hours_format"
    private const val KEY_LOGIN = "is_login"
    private const val KEY_SAVE_USER = "save_user"
    private const val KEY_NOTIFY_STATE = "notify_state"
    private const val KEY_SAVE_DEVICE_ID = "device_id"

}
