/*
 * Holds follower and following totals; empty has both at zero.
 */
package com.dratenex.android.model

data class FollowCounts(
    val followers: Int = 0,
    val following: Int = 0,
) {
    companion object {
        val empty = FollowCounts()
    }
}
