package com.dratenex.android.model

/** One page of a thread's messages. */
data class ChatMessagePage(
    val messages: List<ChatMessage>,
    val total: Int,
    val offset: Int
)
