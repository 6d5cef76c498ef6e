/*
 * A comment-list row is either one comment or a placeholder that counts the hidden comments of a
 * branch.
 */
package com.dratenex.android.ui.components

import com.dratenex.android.model.Comment

// MARK: - Строка списка: комментарий или заглушка со скрытыми комментариями ветки

internal sealed interface Row {
    /**
     * The "c" and "m" prefixes keep keys distinct across the two kinds, e.g. comment 7 gives "c7"
     * and a placeholder for root 7 gives "m7".
     */
    val key: String

    data class Item(
        val comment: Comment,
        val startsThread: Boolean,
        val first: Boolean,
    ) : Row {
        override val key: String get() = "c${comment.id}"
    }

    data class More(
        val threadRootId: Int,
        val hidden: Int,
        val level: Int,
    ) : Row {
        override val key: String get() = "m$threadRootId"
    }
}
