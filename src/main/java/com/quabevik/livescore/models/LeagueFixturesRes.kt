/*
 * Pairs a Form list with a cache field typed Int, unlike LanguageRes.
 */
package com.quabevik.livescore.models

data class LeagueFixturesRes(val cache: Int, val data: List<Form>)
