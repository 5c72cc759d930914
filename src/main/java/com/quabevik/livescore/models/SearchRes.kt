/*
 * Pairs an integer cache value with a read-only Standing list.
 */
package com.quabevik.livescore.models

data class SearchRes(
    val cache: Int,
    val data: List<Standing>
)
