/*
 * Holds one LangItem in each of seven fixed properties, all required.
 */
package com.quabevik.livescore.models

data class Lang(
        val it: LangItem,
        val de: LangItem,
        val en: LangItem,
        val es: LangItem,
        val fr: LangItem,
        val pt: LangItem,
        val vi: LangItem
)
