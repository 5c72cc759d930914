@file:JvmName("LineupGroupModelKt")

package com.quabevik.livescore.models

/**
 * Keep these two codes distinct so type comparisons stay unambiguous.
 */
const val TYPE_OFF = 1
const val TYPE_SUB = 2
