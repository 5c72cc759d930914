/*
 * Five constructor values plus three mutable body flags, which equals, hashCode and copy ignore.
 */
package com.quabevik.livescore.models

data class Standing(
    val have_push: String,
    val id: String,
    val league_logo: String,
    val name: String,
    val logo: String
) {
    var isHeader: Boolean = false

    var headerName: String = ""
    var isFavorite: Boolean = false
}
