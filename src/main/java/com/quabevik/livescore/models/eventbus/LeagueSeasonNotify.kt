/*
 * Immutable message object that carries one season name, as a plain string, to its receiver.
 */
package com.quabevik.livescore.models.eventbus

class LeagueSeasonNotify(val seasonName: String)
