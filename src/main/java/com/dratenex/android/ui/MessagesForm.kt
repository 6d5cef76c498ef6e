package com.dratenex.android.ui

import com.dratenex.android.model.ChatThread
import com.dratenex.android.model.Recipient

/**
 * - [threads] — треды переписки. [query] — поиск собеседника ⇒ режим поиска. [recipients] — кандидаты
 *   по `query`.
 * - [openingRecipientId] — собеседник, чей тред сейчас открывается.
 */
data class MessagesForm(
    val threads: List<ChatThread> = emptyList(),
    val query: String = "",
    val recipients: List<Recipient> = emptyList(),
    val isLoading: Boolean = false,
    val isSearching: Boolean = false,
    val openingRecipientId: Int? = null,
) {
    /** Режим поиска — непустой запрос; иначе показываем тредный список. */
    val isSearchMode: Boolean get() = query.isNotBlank()

    /** Сумма непрочитанного по всем тредам. */
    val unreadTotal: Int get() = threads.sumOf { it.unread }

    /** Найти тред с собеседником [userId] в [threads]; `null`, если его нет. */
    fun threadWith(userId: Int): ChatThread? = threads.firstOrNull { it.userId == userId }

    /** Пустое состояние списка: в режиме поиска — «никого не нашли», иначе — нет переписок. */
    val emptyMessage: String
        get() = if (isSearchMode) "Никого не нашли."
        else "Переписок пока нет.\nНайдите читателя в поле выше."
}
