/*
 * Menu response made of cache, language, match push and menu parts.
 */
package com.quabevik.livescore.models

data class AllMenuRes(
    val cache: String,
    val lang: Lang,
    val match_push: MatchPush,
    val menu: Menu
)
