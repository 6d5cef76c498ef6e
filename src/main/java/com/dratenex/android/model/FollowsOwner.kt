/*
 * Pairs a user name with that user's follower and following counts.
 */
package com.dratenex.android.model

data class FollowsOwner(
    val userName: String,
    val counts: FollowCounts,
)
