package com.quabevik.livescore.models

/**
 * The app's texts in one language, filled by Gson from the menu bundle's "lang" section.
 */
data class LangItem(
    val alert: String,
    val all: String,
    val chap: String,
    val club: String,
    val common: String,
    val data_updating: String,
    val detail: String,
    val failed: String,
    val favorite_my_score: String,
    val form: String,
    val fixtures: String,
    val formation_off: String,
    val formation_sub: String,
    val input_search_here: String,
    val last_five_match: String,
    val leagues: String,
    val line_up: String,
    val loading: String,
    val lost_connect: String,
    val match_finish: String,
    val match_not_start: String,
    val match_stats: String,
    val no_data: String,
    val p1x2: String,
    val table: String,
    val result: String,
    val taixiu: String,
    val today: String,
    val top_scorers: String,
    val view_more_at_web: String
)
