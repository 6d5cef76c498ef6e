package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FollowStatusDto(
    @SerialName("followers_count") val followersCount: Int = 0,
    @SerialName("following_count") val followingCount: Int = 0,
)

@Serializable
data class FollowToggleRequest(
    @SerialName("user_id") val userId: Int,
)

/** status is "followed" after a follow, anything else after an unfollow. */
@Serializable
data class FollowToggleDto(
    val status: String,
)
