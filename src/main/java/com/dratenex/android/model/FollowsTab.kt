/*
 * Lists the two follow-list kinds, followers and following, each with a label.
 */
package com.dratenex.android.model

enum class FollowsTab(val label: String) {
    Followers("Подписчики"),
    Following("Подписки"),
}
