/*
 * Pairs a province id with its name, both stored as strings.
 */
package com.quabevik.livescore.models

data class Province(
    val id: String,
    val name: String
)
