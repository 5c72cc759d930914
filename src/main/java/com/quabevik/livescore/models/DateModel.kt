/*
 * A date split into string parts; not a data class.
 */
package com.quabevik.livescore.models

class DateModel(
    val dateOfWeek: String,
    val day: String,
    val month: String,
    val year: String
)
