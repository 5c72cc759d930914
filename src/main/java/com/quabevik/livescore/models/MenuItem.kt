/*
 * Pairs one menu entry's display name with its module string.
 */
package com.quabevik.livescore.models

data class MenuItem(
    val name: String,
    val module: String
)
