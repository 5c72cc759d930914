package com.quabevik.livescore.models

/**
 * home and away are nullable, so a row may hold only one side.
 */
data class LineupGroupModel(
    var home: Lineup?,
    var away: Lineup?,
    var type: Int,
    var isHeader: Boolean,
    var headerName: String
)
