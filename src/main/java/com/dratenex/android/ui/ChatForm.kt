package com.dratenex.android.ui

import com.dratenex.android.model.ChatMessage

/**
 * Holds one loaded window of a thread; firstOffset is where that window starts among all messages.
 */
data class ChatForm(
    val threadId: Int,
    val userId: Int,
    val userName: String,
    val avatarUrl: String?,
    val lastSeenLabel: String = "",
    val messages: List<ChatMessage> = emptyList(),
    val total: Int = 0,
    val firstOffset: Int = 0,
    val draft: String = "",
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isSending: Boolean = false,
) {
    // Older messages remain while the loaded window does not start at offset 0.
    val hasMore: Boolean get() = firstOffset > 0
}
