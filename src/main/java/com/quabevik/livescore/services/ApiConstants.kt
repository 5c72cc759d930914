/*
 * Holds the base URLs, path prefixes and form-field keys that the Retrofit interfaces and
 * NetworkClient build requests from. Values declared const val are compile-time constants, so they
 * can appear inside Retrofit annotations such as @POST and @Field. The var prefixes cannot appear
 * in annotations, so callers turn them into full URLs passed through @Url. The P_ keys name the
 * form fields sent by LoginApiService.
 */
package com.quabevik.livescore.services

object ApiConstants {
    const val BASE_URL_LOGIN = "https://apps.scoreapp.example/api/"
    const val BASE_URL = "http://v2.scoredata.example/"
    private const val BASE_URL_V3 = "http://v3.scoredata.example/"

    /**
     * These prefixes are mutable, so any code may reassign them at runtime. Most end in a hyphen
     * or slash, so a caller appends the rest of the path, such as a season or id, before
     * requesting it.
     */
    var PATCH_LIVE_SCORE = "YOUR_API_KEY/livescore-season-"
    var PATCH_LIVE_SCORE_LIVE = "YOUR_API_KEY/livescore-live-season-"
    var PATCH_FIXTURES = "YOUR_API_KEY/fixtures-season-"
    var PATCH_RESULT = "YOUR_API_KEY/results-season-"
    var PATCH_TIMELINE = "YOUR_API_KEY/me/"
    var PATCH_LINEUPS = "YOUR_API_KEY/mf/"
    var PATCH_TOP_LEAGUES = "YOUR_API_KEY/top-leagues-"
    var PATCH_COUNTRY = "YOUR_API_KEY/country-"
    var PATCH_ODDS = "YOUR_API_KEY/odds-season-"
    /**
     * Unlike the prefixes around it, this value and PATCH_LANGUAGES and PATCH_CONFIG_APP are
     * complete file names that need no suffix.
     */
    var PATCH_MENU_ALL = "YOUR_API_KEY/menu-all.js"
    var PATCH_LANGUAGES = "YOUR_API_KEY/lang-all.js"
    var PATCH_MATCH_TABLE = "YOUR_API_KEY/standings/"
    var PATCH_SEARCH_LEAGUE = "YOUR_API_KEY/league-"
    var PATCH_LEAGUE_OF_COUNTRY = "YOUR_API_KEY/country/"
    var PATCH_RESULT_OF_LEAGUE = "YOUR_API_KEY/results/"
    var PATCH_FIXTURES_OF_LEAGUE = "YOUR_API_KEY/fixtures/"
    var PATCH_TOP_SCORE_OF_LEAGUE = "YOUR_API_KEY/top-scorers/"
    var PATCH_CONFIG_APP = "YOUR_API_KEY/config.js"
    const val URL_SCORE_LIVE ="http://s3.scoredata.example/YOUR_API_KEY/livescore-full.txt"
    /**
     * URL_SCORE already carries a query string, which is why URL_HOME_V3 begins with '&'. The home
     * URL is URL_SCORE + URL_HOME_V3 + a language code, in that order.
     */
    const val URL_SCORE = "http://v3.scoredata.example/?c=app&key=YOUR_API_KEY"
    const val URL_HOME_V3 = "&m=v1_livescore_season&lang="
    /**
     * The odds URL is assembled in two halves: PATCH_ODDS_V3_1 + language + PATCH_ODDS_V3_2 +
     * date. The second half starts with '&', so it must follow the language value.
     */
    const val PATCH_ODDS_V3_1 = "http://v3.scoredata.example/?c=app&m=v1_odds_season&lang="
    const val PATCH_ODDS_V3_2 = "&key=YOUR_API_KEY&date="
    const val URL_MATCH_STATS = "http://v3.scoredata.example/?c=app&key=YOUR_API_KEY&m=mf"
    const val URL_MATCH_FORM = "http://v3.scoredata.example/?c=app&key=YOUR_API_KEY&m=match_h2h"

    const val PATCH_GET_PROVINCE_CITY = "js/kqxs/province.js"
    const val API_GET_COUNTRY = "http://apps.scoreapp.example/json/country.js"

    /** --- LOGIN AUTH --- */
    // Register
    const val PATCH_REGISTER_ID = "save_device_id/"
    /**
     * These are relative paths with trailing slashes. They resolve against BASE_URL_LOGIN through
     * the client built in NetworkClient.loginService().
     */
    const val PATCH_LOGIN = "login/"
    const val PATCH_REGISTER = "register/"

    // Verify mail
    const val PATCH_REQUEST_ACTIVE = "active_mail/"
    const val PATCH_VERIFY_ACTIVE = "auth_email/"

    const val PATCH_TAKE_PASS = "forgot_password/"
    const val PATCH_CHANGE_PASS = "change_password/"
    const val PATCH_UPDATE_INFO = "update_info/"

    // -- Alert Match
    const val URL_ALERT_STATE = "http://apps.scoreapp.example/match/push"


    const val P_ID = "id"
    const val P_NAME = "name"
    const val P_STATUS = "status"
    const val P_LANG = "lang"
    const val P_USERNAME = "username"
    const val P_USER_ID = "user_id"
    const val P_IDS = "ids"
    const val P_PASSWORD = "password"
    const val P_NEW_PASS = "new_password"
    const val P_DEVICE_ID = "device_id"
    const val P_DATE_OF_BIRTH = "date_of_birth"
    const val P_EMAIL = "email"
    const val P_CODE = "code"
    const val P_COUNTRY = "country"
    const val P_COUNTRY_ID = "country_id"

    /** --- AlERT STATE ---*/
    const val P_MATCH_ID = "match_id"
    const val P_DEVICE = "device"
    const val P_PUSH_TYPE = "push_type"
    const val P_OS = "os"
    const val P_LEAGUE_ID = "league_id"
    const val P_TIME_START = "time_start"
    const val P_TYPE = "type"
    const val P_HOME_NAME = "home_name"
    const val P_AWAY_NAME = "away_name"
    /**
     * setAlertMatch sends team names under these two club-name keys, not under P_HOME_NAME or
     * P_AWAY_NAME.
     */
    const val P_HOME_CLUB_NAME = "home_club_name"
    const val P_AWAY_CLUB_NAME = "away_club_name"

}
