/*
 * Immutable message object that carries a single on/off flag to whoever receives it.
 */
package com.quabevik.livescore.models.eventbus

class EnableNotify (val isEnable: Boolean)
