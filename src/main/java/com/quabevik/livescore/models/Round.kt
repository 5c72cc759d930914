/*
 * Immutable value type whose every field, including numeric-looking ones such as point and
 * total_match, is a String.
 */
package com.quabevik.livescore.models

data class Round(
    val having_group: String,
    val log_rank: String,
    val name: String,
    val football_club_name: String,
    val goal: String,
    val id: String,
    val point: String,
    val total_draw: String,
    val total_lose: String,
    val total_match: String,
    val total_win: String
)
