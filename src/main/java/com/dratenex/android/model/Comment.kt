/*
 * Immutable comment record holding thread position, reply count and author, with a display name
 * derived from ownership.
 */
package com.dratenex.android.model

data class Comment(
    val id: Int,
    val parentId: Int?,
    val level: Int,
    val text: String,
    val createdLabel: String,
    val replies: Int,
    val canReply: Boolean,
    val isMine: Boolean,
    val isTargetAuthor: Boolean,
    val author: CommentAuthor?,
) {
    /**
     * Own comments show "Вы" even when an author is set; a null author falls back to "Читатель".
     */
    val displayName: String
        get() = when {
            isMine -> "Вы"
            else -> author?.userName ?: "Читатель"
        }
}
