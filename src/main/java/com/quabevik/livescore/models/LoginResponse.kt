/*
 * Maps the status, msg and data keys of a login reply through Gson; every field defaults to null,
 * so keys missing from the JSON stay null.
 */
package com.quabevik.livescore.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoginResponse (
    @Expose
    @SerializedName("status")
    var status:Int? = null,
    @Expose
    @SerializedName("msg")
    var msg:String? = null,
    @Expose
    @SerializedName("data")
    var data: User? = null
)
