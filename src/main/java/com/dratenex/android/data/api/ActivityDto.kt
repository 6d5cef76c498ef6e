package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of the activity feed.
 *
 * `type` is kept as a plain [String] identifier; the display text arrives in
 * `label`, `emoji`, `title` and `subtitle`.
 */
@Serializable
data class ActivityDto(
    val id: Int,
    val type: String,
    val label: String = "",
    val emoji: String = "",
    val title: String = "",
    val subtitle: String = "",
    @SerialName("occurred_ago")
    val occurredAgo: String = "",
    @SerialName("target_url")
    val targetUrl: String = "",
    val user: ActivityUserDto? = null,
)
