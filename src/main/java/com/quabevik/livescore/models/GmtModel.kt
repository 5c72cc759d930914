/*
 * Pairs a name with a string value, both non-null and immutable.
 */
package com.quabevik.livescore.models

data class GmtModel(val name: String, val value: String)
