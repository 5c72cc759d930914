package com.quabevik.livescore.models

/**
 * Field order is the reverse of SearchRes, so positional arguments are not interchangeable.
 */
data class StandingRes(
    val data: List<Standing>,
    val cache: Int
)
