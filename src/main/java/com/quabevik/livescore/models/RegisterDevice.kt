/*
 * Carries a status String and a message String as immutable data.
 */
package com.quabevik.livescore.models

data class RegisterDevice(
    val status: String,
    val msg: String
)
