/*
 * Pairs a theme id with a name; the id defaults to THEME_AUTO.
 */
package com.quabevik.livescore.models

data class Theme(
    val id: Int = THEME_AUTO,
    val name: String
)

const val THEME_AUTO = 1

const val THEME_DARK = 2

const val THEME_LIGHT = 0
