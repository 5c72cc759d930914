/*
 * Describes one statistic as strings only: home and away values and percentages, seven
 * per-language stats strings, and one unsuffixed stats string.
 */
package com.quabevik.livescore.models

data class MatchStat (

    val away_percent: String,
    val away_value: String,
    val de_stats: String,
    val en_stats: String,
    val es_stats: String,
    val fr_stats: String,
    val home_percent: String,
    val home_value: String,
    val it_stats: String,
    val pt_stats: String,
    val vi_stats: String,
    val stats: String
)
