package com.dratenex.android.ui

/**
 * Fetches the thread's latest messages and appends the ones the local form doesn't know yet.
 * If the server now reports fewer messages than the local form, the tail is reloaded instead.
 * The thread is marked read when any new message came from the other side.
 */
internal suspend fun ShelfViewModel.pollChat(
    form: ChatForm,
    threadId: Int,
) {
    // Any fetch error is swallowed here and the poll simply ends; the next poll tries again.
    val page =
        runCatching { repository.chatMessages(threadId, offset = form.total) }
            .getOrNull() ?: return

    // Fewer messages on the server than held locally means the local list no longer matches, so
    // the tail is reloaded instead of merged.
    if (page.total < form.total) {
        loadChatTail(threadId)
        return
    }

    val known = form.messages.mapTo(mutableSetOf()) { it.id }
    val fresh = page.messages.filterNot { it.id in known }
    if (fresh.isEmpty()) return

    updateThreadChat(threadId) {
        copy(messages = messages + fresh, total = page.total)
    }

    updateThreadRow(threadId) {
        // The row preview follows the newest fresh message; unreadCount is reset because the
        // thread is on screen.
        val last = fresh.last()
        copy(preview = last.text, previewIsMine = last.isMine, timeLabel = last.timeLabel, unread = 0)
    }

    // Errors from marking read are ignored.
    if (fresh.any { !it.isMine }) {
        runCatching { repository.markConversationRead(threadId) }
    }
}
