/*
 * Holds user fields, password included, as nullable properties without JSON key annotations, with
 * id typed as String.
 */
package com.quabevik.livescore.models

data class UserModel(
    var id: String? = null,
    var username: String? = null,
    var email: String? = null,
    var password: String? = null,
    var name: String? = null,
    var dateOfBirth: String? = null,
    var country: String? = null,
    var country_id: String? = null
)
