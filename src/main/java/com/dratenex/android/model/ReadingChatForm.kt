/*
 * Immutable state of one reading's chat screen: loaded messages, paging and write permission, the
 * unsent draft, and separate loading and sending flags.
 */
package com.dratenex.android.model

data class ReadingChatForm(
    val readingId: Int,
    val title: String,
    val messages: List<ReadingMessage> = emptyList(),
    val total: Int = 0,
    val canWrite: Boolean = false,
    val hasMore: Boolean = false,
    val draft: String = "",
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isSending: Boolean = false
)
