/*
 * wrap() copies the context's configuration, sets the locale for the language code on the copy,
 * returns a context built from it, and also changes the process-wide default Locale.
 */
package com.quabevik.livescore.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

/**
 * Gives a context whose resources use the given language code.
 */
object MyContextWrapper {

    fun wrap(context: Context, language: String): ContextWrapper {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return ContextWrapper(context.createConfigurationContext(configuration))
    }
}
