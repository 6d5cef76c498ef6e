/*
 * One user in a follow list, with follow state in both directions.
 */
package com.dratenex.android.model

data class FollowUser(
    val id: Int,
    val name: String,
    val avatarUrl: String?,
    val isFollowing: Boolean,
    val followsMe: Boolean,
    val followedLabel: String,
)
