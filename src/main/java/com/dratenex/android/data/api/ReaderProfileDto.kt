package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Reader profile as delivered by the API.
 */
@Serializable
data class ReaderProfileDto(
    val id: Int,
    val username: String = "",
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("joined_label") val joinedLabel: String = "",
    @SerialName("joined_on") val joinedOn: String = "",
    @SerialName("is_me") val isMe: Boolean = false,
    @SerialName("is_following") val isFollowing: Boolean = false,
    @SerialName("follows_me") val followsMe: Boolean = false,
    @SerialName("can_follow") val canFollow: Boolean = false,
    @SerialName("can_message") val canMessage: Boolean = false,
    @SerialName("followers_count") val followersCount: Int = 0,
    @SerialName("following_count") val followingCount: Int = 0,
    @SerialName("reviews_count") val reviewsCount: Int = 0,
    @SerialName("shelf_counts") val shelfCounts: Map<String, Int> = emptyMap(),
    // Boolean flag per profile section.
    val sections: Map<String, Boolean> = emptyMap(),
)
