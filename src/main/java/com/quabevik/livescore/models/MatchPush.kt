/*
 * Holds seven separate lists of push items, each under its own two-letter field name.
 */
package com.quabevik.livescore.models

data class MatchPush (
    val `it`: List<PushItem>,
    val de: List<PushItem>,
    val en: List<PushItem>,
    val es: List<PushItem>,
    val fr: List<PushItem>,
    val pt: List<PushItem>,
    val vi: List<PushItem>
)
