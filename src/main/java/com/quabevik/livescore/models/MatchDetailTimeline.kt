/*
 * Wraps a list of Timeline entries as one immutable value.
 */
package com.quabevik.livescore.models

data class MatchDetailTimeline(
    val data: List<Timeline>
)
