/*
 * Decodes one conversation summary, mapping the snake_case keys through SerialName; only id is
 * required, and absent fields default to empty, null or zero.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConversationDto(
    val id: Int,
    @SerialName("updated_label") val updatedLabel: String = "",
    val participants: List<ChatUserDto> = emptyList(),
    @SerialName("last_message") val lastMessage: ChatMessageDto? = null,
    @SerialName("unread_count") val unreadCount: Int = 0,
)
