/*
 * Holds one table's id, name, seasons, ranking groups, matches and rounds, with round type and
 * season time fields kept as strings.
 */
package com.quabevik.livescore.models

data class TableInfo(
    val current_ranking: String,
    val id: String,
    val list_seasons: List<Seasons>,
    val name: String,
    val ranking_group: List<RankingGroup>,
    val ranking_match: List<RankingMatch>,
    val ranking_round: List<RankingRound>,
    val result_round: String,
    val round_type: String,
    val season_time_id: String,
    val season_time_name: String
)
