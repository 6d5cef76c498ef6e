/*
 * Serializable chat user record whose missing username, avatar_url or last_seen_label fields fall
 * back to empty or null defaults.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatUserDto(
    val id: Int,
    val username: String = "",
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("last_seen_label") val lastSeenLabel: String = "",
)
