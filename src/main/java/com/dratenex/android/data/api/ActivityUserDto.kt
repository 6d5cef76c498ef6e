/*
 * Serializable user record where a missing username decodes as empty and a missing "avatar_url"
 * decodes as null.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivityUserDto(
    val id: Int,
    val username: String = "",
    @SerialName("avatar_url") val avatarUrl: String? = null
)
