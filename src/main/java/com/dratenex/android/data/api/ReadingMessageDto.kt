/*
 * Describes one message decoded by kotlinx.serialization, with snake_case JSON keys mapped through
 * SerialName.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only pk is required; any key absent from the JSON takes the default shown here.
 */
@Serializable
data class ReadingMessageDto(
    val pk: Int,
    val username: String = "",
    val text: String = "",
    val avatar: String? = null,
    @SerialName("this_user") val thisUser: Boolean = false,
    val percent: Int = 0,
    @SerialName("time_label") val timeLabel: String = "",
    @SerialName("day_label") val dayLabel: String = "",
    @SerialName("created_at") val createdAt: String = ""
)
