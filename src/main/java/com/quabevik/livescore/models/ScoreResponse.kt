/*
 * Pairs an integer cache value with a mutable Data list.
 */
package com.quabevik.livescore.models

data class ScoreResponse(
    val cache: Int,
    val data: MutableList<Data>
)
