/*
 * App configuration reply holding version, vn and update strings.
 */
package com.quabevik.livescore.models

data class ConfigApp(
    val version: String,
    val vn: String,
    val update: String
)
