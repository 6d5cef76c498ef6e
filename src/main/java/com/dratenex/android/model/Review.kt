/*
 * Immutable review record joined with its book's details; computed properties rebuild the display
 * strings from these fields on every read.
 */
package com.dratenex.android.model

import com.dratenex.android.util.booksPlural
import java.util.Locale

data class Review(
    val id: Int,
    val userId: Int,
    val userName: String,
    val avatarUrl: String?,
    val createdLabel: String,
    val rating: Int,
    val title: String,
    val text: String,
    val likes: Int,
    val liked: Boolean,
    val comments: Int,
    val bookId: Int,
    val bookTitle: String,
    val bookAuthor: String,
    val bookGenre: String,
    val bookCoverUrl: String?,
    val bookYear: Int?,
    val bookPages: Int,
    val booksRead: Int = 0,
    val isFollowing: Boolean = false,
    val isMine: Boolean = false
) {
    /**
     * Formats with the Russian locale, so rating 4 gives "4,0"; zero or a negative rating yields
     * null.
     */
    val ratingLabel: String?
        get() = if (rating > 0) "%.1f".format(Locale.forLanguageTag("ru"), rating.toFloat()) else null

    val bookSubtitle: String get() = bookAuthor

    /**
     * A blank author or a null year drops out: "A" with 1999 gives "A · 1999", and with both
     * missing it gives "".
     */
    val bookSubtitleWithYear: String
        get() = listOfNotNull(bookAuthor.ifBlank { null }, bookYear?.toString()).joinToString(" · ")

    /**
     * A blank genre or a page count of zero or less is skipped.
     */
    val bookMeta: String
        get() = listOfNotNull(
            bookGenre.ifBlank { null },
            bookPages.takeIf { it > 0 }?.let { "$it стр." }
        ).joinToString(" · ")

    /**
     * Always holds two parts, even when createdLabel is blank.
     */
    val authorLine: String
        get() = listOf(createdLabel, "${booksPlural(booksRead)} прочитано").joinToString(" · ")
}
