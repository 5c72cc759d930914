/*
 * Holds one club's standings row as strings. The mutable body fields below are left out of
 * data-class equality and copies.
 */
package com.quabevik.livescore.models

data class Fc(
    val fc_id: String,
    val fc_name: String,
    val group: String,
    val group_id: String,
    val point: String,
    val total_draw: String,
    val total_goal: String,
    val total_goal_lose: String,
    val total_lose: String,
    val total_match: String,
    val total_win: String
){
    var isHeaderMode: Boolean = false
    var ordinal = 0
    var name = ""
}
