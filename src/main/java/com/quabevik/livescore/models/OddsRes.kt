/*
 * Wraps a list of DataLeague entries with an integer cache value.
 */
package com.quabevik.livescore.models

data class OddsRes(
    val data: List<DataLeague>,
    val cache: Int
)
