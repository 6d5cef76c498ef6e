package com.dratenex.android.model

/** One conversation in the list. */
data class ChatThread(
    val id: Int,
    /** Counterpart's user id. */
    val userId: Int,
    val userName: String,
    val avatarUrl: String?,
    val lastSeenLabel: String,
    val preview: String,
    val previewIsMine: Boolean,
    val timeLabel: String,
    val unread: Int
) {
    /**
     * Any positive count marks the thread unread; zero and negative counts both read as read.
     */
    val isUnread: Boolean get() = unread > 0
}
