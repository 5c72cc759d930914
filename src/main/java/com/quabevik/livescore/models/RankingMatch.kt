/*
 * Holds one match record in which every field, including goal counts and the finish and postponed
 * flags, is a String.
 */
package com.quabevik.livescore.models

data class RankingMatch(
    val away_club_name: String,
    val away_goal: String,
    val first_time_away_goal: String,
    val first_time_home_goal: String,
    val home_club_name: String,
    val home_goal: String,
    val id: String,
    val is_finish: String,
    val is_postponed: String,
    val time_start: String
)
