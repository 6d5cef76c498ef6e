/*
 * Serializable chat message in which only id must be present; when decoding, a missing body,
 * time_label or day_label becomes an empty string, a missing author becomes null and a missing
 * is_mine becomes false.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatMessageDto(
    val id: Int,
    val body: String = "",
    val author: ChatUserDto? = null,
    @SerialName("is_mine") val isMine: Boolean = false,
    @SerialName("time_label") val timeLabel: String = "",
    @SerialName("day_label") val dayLabel: String = "",
)
