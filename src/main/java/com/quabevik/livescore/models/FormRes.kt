/*
 * Groups the match with both sides' recent form and their head-to-head matches.
 */
package com.quabevik.livescore.models

data class FormRes(
    val away_form: List<Form>,
    val cache: Int,
    val h2h: List<Form>,
    val home_form: List<Form>,
    val match: Match
)
