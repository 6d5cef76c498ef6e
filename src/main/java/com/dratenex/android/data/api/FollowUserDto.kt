/*
 * Holds one user entry of a follow list decoded from JSON, with snake_case keys mapped to Kotlin
 * properties.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id is required; absent keys decode to an empty string, false or null.
 */
@Serializable
data class FollowUserDto(
    val id: Int,
    val username: String = "",
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("is_following") val isFollowing: Boolean = false,
    @SerialName("follows_me") val followsMe: Boolean = false,
    @SerialName("followed_label") val followedLabel: String = "",
)
