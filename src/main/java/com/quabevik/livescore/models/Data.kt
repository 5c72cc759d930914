/*
 * A league with its matches; isFavorite is not part of equals.
 */
package com.quabevik.livescore.models

data class Data(
    val league_id: String,
    val league_logo: String,
    val league_name: String,
    val matches: List<Matches>
) {
    var isFavorite: Boolean = false
}
