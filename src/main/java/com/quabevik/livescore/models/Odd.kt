/*
 * Holds one match's odds, scores and status as strings, plus league fields that can be set after
 * construction.
 */
package com.quabevik.livescore.models

data class Odd(
    val above_goal_ratio: String,
    val asia_away: String,
    val asia_home: String,
    val asia_ratio: String,
    val asia_side: String,
    val away_club_name: String,
    val away_goal: String,
    val draw_europe_ratio: String,
    val first_time_away_goal: String,
    val first_time_home_goal: String,
    val home_club_name: String,
    val home_goal: String,
    val home_lose_europe_ratio: String,
    val home_win_europe_ratio: String,
    val id: String,
    val is_finish: String,
    val is_postponed: String,
    val time_start: String,
    val total_goal_ratio: String,
    val under_goal_ratio: String
) {
    /**
     * These body properties are left out of equals, hashCode, toString and copy, so a copy gets
     * false and empty strings again.
     */
    var isHeader = false
    var league_name = ""
    var league_id = ""
    var league_logo = ""
}
