/*
 * Receives loaded scores, a failure message, or live-score strings for the implementer.
 */
package com.quabevik.livescore.views.screens.main.scores

import com.quabevik.livescore.models.ScoreResponse

interface FootballContract {

    fun loadScores(res: ScoreResponse)
    fun loadFailed(msg: String)
    fun syncLiveScore(scores: List<String>)
}
