/*
 * Wraps a league standings reply: an integer cache plus a list of Standing entries.
 */
package com.quabevik.livescore.models

data class LeaguesRes(
    val cache: Int,
    val data: List<Standing>
)
