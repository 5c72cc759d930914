/*
 * Declares read-only GET calls whose complete or relative URL the caller supplies through @Url, so
 * the endpoint is picked at runtime. Callers typically build it from an ApiConstants prefix plus a
 * season, id or language. Relative URLs resolve against BASE_URL. The Gson converter installed by
 * NetworkClient.mainService() parses each JSON response into the named model type. Nothing is sent
 * until the returned Call is executed or enqueued.
 */
package com.quabevik.livescore.services

import com.quabevik.livescore.models.AllMenuRes
import com.quabevik.livescore.models.ConfigApp
import com.quabevik.livescore.models.FormRes
import com.quabevik.livescore.models.LanguageRes
import com.quabevik.livescore.models.LeagueFixturesRes
import com.quabevik.livescore.models.LeagueResultRes
import com.quabevik.livescore.models.LeagueTopScoreModel
import com.quabevik.livescore.models.LeaguesRes
import com.quabevik.livescore.models.MatchDetailTimeline
import com.quabevik.livescore.models.OddsRes
import com.quabevik.livescore.models.ScoreResponse
import com.quabevik.livescore.models.SearchRes
import com.quabevik.livescore.models.StandingRes
import com.quabevik.livescore.models.StatsRes
import com.quabevik.livescore.models.TableRes

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface MainService {
    @GET
    fun getScores(@Url url: String): Call<ScoreResponse>

    @GET
    fun getDetailTimeline(@Url url: String): Call<MatchDetailTimeline>

    @GET
    fun getMatchForm(@Url url: String): Call<FormRes>

    @GET
    fun getOdds(@Url url: String): Call<OddsRes>

    @GET
    fun getMatchStats(@Url url: String): Call<StatsRes>

    @GET
    fun getMenuAll(@Url url: String): Call<AllMenuRes>

    @GET
    fun getCountriesLanguage(@Url url: String): Call<LanguageRes>

    @GET
    fun getStandings(@Url url: String): Call<StandingRes>

    @GET
    fun getMatchTable(@Url url: String): Call<TableRes>

    @GET
    fun getLeagueSearch(@Url url: String): Call<SearchRes>

    @GET
    fun getLeagueOfCountry(@Url url: String): Call<LeaguesRes>

    @GET
    fun getResultOfLeague(@Url url: String): Call<LeagueResultRes>

    @GET
    fun getFixturesOfLeague(@Url url: String): Call<LeagueFixturesRes>

    /**
     * This endpoint's body is parsed as a top-level JSON array, so the result is a List rather
     * than a wrapper object. A body that is a JSON object would fail to parse.
     */
    @GET
    fun getTopScoreOfLeague(@Url url: String): Call<List<LeagueTopScoreModel>>

    @GET
    fun getConfigApp(@Url url: String): Call<ConfigApp>



}
