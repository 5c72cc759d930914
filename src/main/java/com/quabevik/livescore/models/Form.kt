/*
 * Holds one match result, with scores and status as strings. The mutable body fields are ignored
 * by data-class equality and copy.
 */
package com.quabevik.livescore.models

data class Form(
    val away_club_name: String,
    val away_goal: String,
    val first_time_away_goal: String,
    val first_time_home_goal: String,
    val home_club_name: String,
    val home_goal: String,
    val id: String,
    val memo: String,
    val is_finish: String,
    val is_postponed: String,
    val season_name: String,
    val time_start: String
){
    var isHeaderMode: Boolean = false
    var isFavorite = false
    var leagueName = ""
    /**
     * Nullable, though it starts empty.
     */
    var homeName: String? = ""
}
