/*
 * Registration payload for kotlinx.serialization; passwordConfirm is written under the key
 * password_confirm, and every field must be supplied.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val username: String,
    val email: String,
    val password: String,
    @SerialName("password_confirm") val passwordConfirm: String,
)
