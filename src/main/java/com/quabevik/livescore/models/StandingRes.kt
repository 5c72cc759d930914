/*
 * Pairs a mutable Standing list with an integer cache value.
 */
package com.quabevik.livescore.models

data class StandingRes(
    val data: MutableList<Standing>,
    val cache: Int
)
