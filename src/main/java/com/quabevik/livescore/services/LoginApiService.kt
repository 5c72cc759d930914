/*
 * Declares the account calls: device registration, login, sign-up, email verification, profile
 * update and password reset/change. It also declares a province lookup and a match-alert
 * subscription. Every POST is form-url-encoded, and each parameter becomes a form field named by
 * an ApiConstants key. Relative paths resolve against the login base URL set in
 * NetworkClient.loginService(). Each method returns an unexecuted Call that the caller must
 * execute or enqueue.
 */
package com.quabevik.livescore.services

import com.quabevik.livescore.models.LoginResponse
import com.quabevik.livescore.models.ProvinceRes
import com.quabevik.livescore.models.RegisterDevice

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface LoginApiService {
    @FormUrlEncoded
    @POST(ApiConstants.PATCH_REGISTER_ID)
    fun registerDeviceId(@Field(ApiConstants.P_DEVICE_ID) deviceId: String?): Call<RegisterDevice>

    @FormUrlEncoded
    @POST(ApiConstants.PATCH_LOGIN)
    fun login(@Field(ApiConstants.P_USERNAME) username: String ,@Field(ApiConstants.P_PASSWORD) password: String): Call<LoginResponse>

    /**
     * Sends both the country name and its id. All five arguments are non-null String, so Kotlin
     * rejects null at the call site.
     */
    @FormUrlEncoded
    @POST(ApiConstants.PATCH_REGISTER)
    fun register(@Field(ApiConstants.P_USERNAME) username: String ,
                     @Field(ApiConstants.P_EMAIL) email: String,
                     @Field(ApiConstants.P_PASSWORD) password: String,
                 @Field(ApiConstants.P_COUNTRY) country: String,
                 @Field(ApiConstants.P_COUNTRY_ID) country_id: String): Call<LoginResponse>

    @FormUrlEncoded
    @POST(ApiConstants.PATCH_REQUEST_ACTIVE)
    fun requestToVerify(@Field(ApiConstants.P_EMAIL) email: String): Call<LoginResponse>

    /**
     * Only the code is sent, with no email or user id, so the server must match the code on its
     * own.
     */
    @FormUrlEncoded
    @POST(ApiConstants.PATCH_VERIFY_ACTIVE)
    fun verifyEmail(@Field(ApiConstants.P_CODE) code: String): Call<LoginResponse>

    @FormUrlEncoded
    @POST(ApiConstants.PATCH_UPDATE_INFO)
    fun updateInfo(@Field(ApiConstants.P_USER_ID) user_id: String,
                   @Field(ApiConstants.P_NAME) name: String,
                   @Field(ApiConstants.P_DATE_OF_BIRTH) date_of_birth: String,
                   @Field(ApiConstants.P_COUNTRY) country: String,
                   @Field(ApiConstants.P_COUNTRY_ID) country_id: String): Call<LoginResponse>

    @FormUrlEncoded
    @POST(ApiConstants.PATCH_TAKE_PASS)
    fun requestNewPass(@Field(ApiConstants.P_EMAIL) email: String): Call<LoginResponse>

    /**
     * The Int userId is sent as its decimal string, for example 42 becomes "42". A null userId
     * drops the field from the body.
     */
    @FormUrlEncoded
    @POST(ApiConstants.PATCH_CHANGE_PASS)
    fun changePassword(@Field(ApiConstants.P_USER_ID) userId: Int?,
                       @Field(ApiConstants.P_NEW_PASS) newPass: String): Call<LoginResponse>



    /**
     * The whole URL comes from the caller. A relative value such as PATCH_GET_PROVINCE_CITY
     * resolves against BASE_URL_LOGIN, and an absolute one is used as given.
     */
    @GET
    fun getProvince(@Url url: String): Call<ProvinceRes>

    @FormUrlEncoded
    @POST(ApiConstants.URL_ALERT_STATE)
    fun setAlertMatch(@Field(ApiConstants.P_MATCH_ID) match_id: String?, @Field(ApiConstants.P_LANG) lang: String?,
                      @Field(ApiConstants.P_COUNTRY) country: String?,
                      @Field(ApiConstants.P_DEVICE) deviceId: String?,
                      @Field(ApiConstants.P_OS) os: String?,
                      @Field(ApiConstants.P_PUSH_TYPE) pushType: String?,
                      @Field(ApiConstants.P_STATUS) pushValue: String?,
                      @Field(ApiConstants.P_LEAGUE_ID) leagueId: String?,
                      @Field(ApiConstants.P_TIME_START) timestamp: String?,
                      @Field(ApiConstants.P_HOME_CLUB_NAME) homeName: String?,
                      @Field(ApiConstants.P_AWAY_CLUB_NAME) awayName: String?): Call<RegisterDevice>
}
