/*
 * Holds one timeline entry: minute, score, event type and each side's event.
 */
package com.quabevik.livescore.models

data class Timeline(
    val away_event: String,
    val event_type: String,
    val home_event: String,
    val minute: String,
    val score: String
){
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    var awayModel: Timeline? = null
}
