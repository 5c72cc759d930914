/*
 * Holds per-club totals as Strings, so any arithmetic on them must first parse them to numbers.
 */
package com.quabevik.livescore.models

data class RankingRound(
    val football_club_name: String,
    val id: String,
    val total_draw: String,
    val total_goal: String,
    val total_lose: String,
    val total_lose_goal: String,
    val total_match: String,
    val total_point: String,
    val total_win: String
)
