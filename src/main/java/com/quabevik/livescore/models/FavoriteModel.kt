/*
 * Favorite entry; the three body flags are left out of equals.
 */
package com.quabevik.livescore.models

data class FavoriteModel(
    val type: Int,
    val matches: Matches?,
    val leagues: Standing?
) {
    var isHeader = false

    var headerName = ""

    var isFavorite = false
}
