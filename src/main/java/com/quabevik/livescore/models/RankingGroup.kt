/*
 * Groups a list of Fc entries under a String id and name.
 */
package com.quabevik.livescore.models

data class RankingGroup(
    val id: String,
    val list_fc: List<Fc>,
    val name: String
)
