package com.dratenex.android.model

import com.dratenex.android.util.plural
import java.util.Locale

// MARK: - Book detail (stats + latest review + chips)

/** A title opened in detail, with its stats, latest review and authors. */
data class CatalogBookDetail(
    val book: LibraryBook,
    val description: String = "",
    val rating: Double = 0.0,
    val stats: BookStats = BookStats.empty,
    val latestReview: Review? = null,
    val authors: List<AuthorRef> = emptyList(),
    val isLoaded: Boolean = false
) {
    /**
     * A positive detail rating wins and is formatted with the Russian locale, so 4.25 shows as
     * "4,3" with a decimal comma; a zero or negative rating falls back to the list book's own
     * label.
     */
    val ratingLabel: String? get() = if (rating > 0) String.format(Locale.forLanguageTag("ru"), "%.1f", rating) else book.ratingLabel
    /**
     * Rounds the same rating the label uses to whole stars, half up: 3.5 gives 4, 3.49 gives 3.
     */
    val stars: Int get() = Math.round(if (rating > 0) rating else book.rating).toInt()
    /** «N оценка» / «N оценки» / «N оценок», or null when there are no reviews yet. */
    val ratingsLabel: String? get() = stats.reviews.takeIf { it > 0 }?.let { "$it " + plural(it, "оценка", "оценки", "оценок") }

    /** Chips shown for the book (genre, year, pages). */
    val chips: List<String> get() = listOfNotNull(
        book.genre.ifBlank { null },
        book.year?.toString(),
        book.pages.takeIf { it > 0 }?.let { "$it стр." }
    )
}
