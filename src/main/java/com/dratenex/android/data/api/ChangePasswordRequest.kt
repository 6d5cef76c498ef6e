/*
 * Serializable holder of the old password, a new password and its confirmation, sent under
 * old_password, password and password_confirm keys.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordRequest(
    @SerialName("old_password") val oldPassword: String,
    val password: String,
    @SerialName("password_confirm") val passwordConfirm: String,
)
