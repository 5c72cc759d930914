/*
 * Groups menu entries by two-letter language code, with one list for each language.
 */
package com.quabevik.livescore.models

data class Menu(
    val it: List<MenuItem>,
    val de: List<MenuItem>,
    val en: List<MenuItem>,
    val es: List<MenuItem>,
    val fr: List<MenuItem>,
    val pt: List<MenuItem>,
    val vi: List<MenuItem>
)
