/*
 * Holds one library book and derives its display labels, leaving out blank or missing parts.
 */
package com.dratenex.android.model

import com.dratenex.android.util.plural
import java.util.Locale

data class LibraryBook(
    val id: Int,
    val title: String,
    val author: String,
    val genre: String,
    val coverUrl: String?,
    val year: Int?,
    val pages: Int,
    val rating: Double,
    val addedDaysAgo: Int?,
    val onShelf: Boolean,
) {
    /**
     * Joins a non-blank author and the year with a middle dot; with both missing it is empty.
     */
    val subtitle: String
        get() = listOfNotNull(author.takeIf { it.isNotBlank() }, year?.toString()).joinToString(" · ")

    val yearGenreSubtitle: String
        get() = listOfNotNull(year?.toString(), genre.takeIf { it.isNotBlank() }).joinToString(" · ")

    /**
     * Null unless the rating is positive; otherwise one decimal in Russian format, so 4.0 gives
     * "4,0".
     */
    val ratingLabel: String?
        get() = rating.takeIf { it > 0 }?.let { "%.1f".format(Locale.forLanguageTag("ru"), it) }

    val pagesLabel: String?
        get() = pages.takeIf { it > 0 }?.let { "$it стр." }

    /**
     * Zero and one days get fixed words; other counts take plural's noun form.
     */
    val addedLabel: String?
        get() = when (addedDaysAgo) {
            null -> null
            0 -> "сегодня"
            1 -> "вчера"
            else -> "$addedDaysAgo ${plural(addedDaysAgo, "день", "дня", "дней")}"
        }

    fun toCatalogBook() = CatalogBook(
        id = id,
        title = title,
        author = author,
        genre = genre,
        coverUrl = coverUrl,
        year = year,
        pages = pages,
        onShelf = onShelf,
    )
}
