/*
 * Holds one football match, with scores and flags kept as strings and extra fields for league and
 * row display.
 */
package com.quabevik.livescore.models

data class  Matches(

    var away_club_name: String,
    var away_goal: String,
    var first_time_away_goal: String,
    var first_time_home_goal: String,
    var home_club_name: String,
    var home_goal: String,
    var id: String,
    var is_finish: String,
    var is_postponed: String,
    var time_start: String
){
    /**
     * These body fields are outside the primary constructor, so equals, hashCode, toString and
     * copy ignore them.
     */
    var status = ""
    var isHeaderMode = false
    var leagueName = ""
    var leagueIcon = ""
    var leagueId = ""
    var isFavorite = false
    var isFavoriteRow = false
}
