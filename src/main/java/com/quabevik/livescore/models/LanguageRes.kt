/*
 * Pairs a list of Language entries with a string cache field.
 */
package com.quabevik.livescore.models

data class LanguageRes(
        val data: List<Language>,
        val cache: String
)
