/*
 * One page of follow-list users; hasMore tells whether another page exists.
 */
package com.dratenex.android.model

data class FollowUserPage(
    val users: List<FollowUser>,
    val hasMore: Boolean,
)
