/*
 * Holds a user record that Gson reads from or writes to JSON, with each property bound to a
 * snake_case key through its SerializedName annotation.
 */
package com.quabevik.livescore.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON stays null;
 * Expose only filters fields when Gson is built to require it.
 */
data class User(
    @Expose
    @SerializedName("username")
    var username: String? = null,
    @Expose
    @SerializedName("email")
    var email: String? = null,
    @Expose
    @SerializedName("created_time")
    var createdTime: Int? = null,
    @Expose
    @SerializedName("modified_time")
    var modifiedTime: Int? = null,
    @Expose
    @SerializedName("id")
    var id: Int? = null,
    @Expose
    @SerializedName("is_new_password")
    var isNewPass: Int? = null,
    @Expose
    @SerializedName("name")
    var name: String? = null,
    @Expose
    @SerializedName("date_of_birth")
    var date_of_birth: String? = null,
    @Expose
    @SerializedName("country_name")
    var country: String? = null,
    @Expose
    @SerializedName("country_id")
    var country_id: String? = null,
)
