/*
 * Bundles season identifiers with two Round lists, rounds and table.
 */
package com.quabevik.livescore.models

data class Seasons(
    val id: String,
    val rounds: List<Round>,
    val table: List<Round>,
    val season_id: String,
    val season_name: String
)
