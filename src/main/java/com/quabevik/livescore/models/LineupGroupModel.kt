/*
 * Pairs a nullable home and away Lineup in one mutable row, with a header flag and header name.
 */
package com.quabevik.livescore.models

data class LineupGroupModel(
    var home: Lineup?,
    var away: Lineup?,
    var type: Int,
    var isHeader: Boolean,
    var headerName: String
)

const val TYPE_OFF = 1
const val TYPE_SUB = 2
