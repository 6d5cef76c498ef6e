/*
 * Holds a review draft with its book's details and derives display labels.
 */
package com.dratenex.android.model

import java.util.Locale

data class ReviewDraft(
    val id: Int,
    val bookId: Int,
    val bookTitle: String,
    val bookAuthor: String,
    val bookGenre: String,
    val bookCoverUrl: String?,
    val bookYear: Int?,
    val bookPages: Int,
    val title: String,
    val text: String,
    val rating: Int,
    val updatedLabel: String
) {
    /**
     * Non-positive ratings give null; a rating of 4 formats as "4,0" using the Russian comma
     * separator.
     */
    val ratingLabel: String?
        get() = if (rating > 0) String.format(Locale.forLanguageTag("ru"), "%.1f", rating.toFloat()) else null

    val bookSubtitle: String get() = bookAuthor

    /**
     * Skips a blank genre and non-positive page counts; with neither present, the result is an
     * empty string.
     */
    val bookMeta: String
        get() = listOfNotNull(
            bookGenre.ifBlank { null },
            bookPages.takeIf { it > 0 }?.let { "$it стр." }
        ).joinToString(" · ")
}
