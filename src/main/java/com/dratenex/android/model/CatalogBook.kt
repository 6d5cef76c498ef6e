/*
 * A catalog entry whose display strings are built only from the fields that are present.
 */
package com.dratenex.android.model

import com.dratenex.android.util.plural

data class CatalogBook(
    val id: Int,
    val title: String,
    val author: String,
    val genre: String,
    val coverUrl: String?,
    val year: Int?,
    val pages: Int,
    val onShelf: Boolean,
) {
    /**
     * Drops a blank author or null year, so blank author and year 1999 gives "1999".
     */
    val subtitle: String
        get() = listOfNotNull(author.takeIf { it.isNotBlank() }, year?.toString()).joinToString(" · ")

    /**
     * Includes the pages part only when positive and the genre only when non-blank.
     */
    val meta: String
        get() = listOfNotNull((pages.takeIf { it > 0 }?.let { "$it стр." }), genre.takeIf { it.isNotBlank() })
            .joinToString(" · ")

    /**
     * Empty when pages is zero or negative.
     */
    val pagesLabel: String
        get() = if (pages > 0) "$pages " + plural(pages, "страница", "страницы", "страниц") else ""
}
