/*
 * Wraps a stats response: a cache value and the match stats list.
 */
package com.quabevik.livescore.models

data class StatsRes(
    val cache: Int,
    val match_stats: List<MatchStat>
)
