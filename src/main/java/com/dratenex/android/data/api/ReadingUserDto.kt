/*
 * Holds a reading user decoded by kotlinx.serialization; an absent username or avatar_url falls
 * back to its default.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReadingUserDto(
    val id: Int,
    val username: String = "",
    @SerialName("avatar_url") val avatarUrl: String? = null,
)
