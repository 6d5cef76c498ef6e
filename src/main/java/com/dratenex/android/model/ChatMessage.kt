package com.dratenex.android.model

// MARK: - Chat (direct messages)

/** A single chat message. */
data class ChatMessage(
    val id: Int,
    val userName: String,
    val avatarUrl: String?,
    val text: String,
    val isMine: Boolean,
    val timeLabel: String,
    val dayLabel: String
)
