/*
 * Immutable record of twelve non-null position strings; no parameter has a default, so callers
 * must supply every one.
 */
package com.quabevik.livescore.models

data class Formation(
        val pos1: String,
        val pos2: String,
        val pos3: String,
        val pos4: String,
        val pos5: String,
        val pos6: String,
        val pos7: String,
        val pos8: String,
        val pos9: String,
        val pos10: String,
        val pos11: String,
        val pos12: String
)
