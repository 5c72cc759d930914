/*
 * Retrofit GET of any full URL, given per call, returning the body as a String.
 */
package com.quabevik.livescore.services

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface StringService {
    @GET
    fun getStrings(@Url url: String): Call<String>

}
