/*
 * Pairs a String name with an Int value as immutable data.
 */
package com.quabevik.livescore.models

data class PushItem(
    val name: String,
    val value: Int
)
