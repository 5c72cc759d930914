/*
 * A league entry whose mutable match list holds Odd items.
 */
package com.quabevik.livescore.models

data class DataLeague(
    val league_id: String,
    val league_logo: String,
    val league_name: String,
    val matches: MutableList<Odd>
)
