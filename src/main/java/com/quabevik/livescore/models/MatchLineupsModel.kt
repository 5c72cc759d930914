/*
 * Groups the home and away formations, each in off and sub forms, with the match's statistics
 * list.
 */
package com.quabevik.livescore.models

data class MatchLineupsModel(
    val away_formation_off: Formation,
    val away_formation_sub: Formation,
    val home_formation_off: Formation,
    val home_formation_sub: Formation,
    val match_stats: List<MatchStat>,
)
