/*
 * One activity entry as display-ready text; author fields default to empty or null, and isMine
 * defaults to true.
 */
package com.dratenex.android.model

data class ActivityEvent(
    val id: Int,
    val type: String,
    val label: String,
    val title: String,
    val subtitle: String,
    val occurredAgo: String,
    val emoji: String,
    val authorName: String = "",
    val authorId: Int? = null,
    val authorAvatarUrl: String? = null,
    val isMine: Boolean = true,
)
