/*
 * Describes one top-scorer row, with every count, including goals and penalties, kept as a String
 * rather than a number.
 */
package com.quabevik.livescore.models

data class LeagueTopScoreModel(
    val flag: String,
    val name_player: String,
    val number_first_goals: String,
    val number_goals: String,
    val number_penalties: String,
    val team: String
)
