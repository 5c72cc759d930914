/*
 * Callbacks for asking the host to reload the list or resync scores.
 */
package com.quabevik.livescore.views.screens.main.scores

interface FavoriteListener {
    fun listReload()
    fun syncRealScores()
}
