/*
 * One lineup entry, carrying an integer type, a string key and a name.
 */
package com.quabevik.livescore.models

data class Lineup(
    val type: Int,
    val key: String,
    val name: String
)
