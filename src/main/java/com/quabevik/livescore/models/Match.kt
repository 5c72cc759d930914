/*
 * Holds a match's clubs, league, start time and ratios as an immutable record; every value stays
 * text, so callers must parse any numbers or times themselves.
 */
package com.quabevik.livescore.models

/**
 * As a data class, equality, hashing and copy cover all twenty non-null fields.
 */
data class Match(
    val above_goal_ratio: String,
    val asia_away: String,
    val asia_home: String,
    val asia_ratio: String,
    val asia_side: String,
    val away_club_id: String,
    val away_club_name: String,
    val draw_europe_ratio: String,
    val having_tip: String,
    val home_club_id: String,
    val home_club_name: String,
    val home_lose_europe_ratio: String,
    val home_win_europe_ratio: String,
    val id: String,
    val league_id: String,
    val league_name: String,
    val memo: String,
    val time_start: String,
    val total_goal_ratio: String,
    val under_goal_ratio: String
)
