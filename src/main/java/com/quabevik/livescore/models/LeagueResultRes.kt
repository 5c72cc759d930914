/*
 * Holds a league results reply: an integer cache and a list of Form entries.
 */
package com.quabevik.livescore.models

data class LeagueResultRes(
    val cache: Int,
    val data: List<Form>
)
