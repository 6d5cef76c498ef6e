/*
 * Describes the account JSON for kotlinx.serialization, with the snake_case avatar and password
 * fields optional and defaulting to null.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AccountDto(
    val id: Int,
    val username: String,
    val email: String,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("password_changed_at") val passwordChangedAt: String? = null,
)
