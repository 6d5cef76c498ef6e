package com.dratenex.android.ui

import com.dratenex.android.model.AuthorDetail
import com.dratenex.android.model.AuthorSeries
import com.dratenex.android.model.AuthorTab
import com.dratenex.android.model.LibraryBook

/** UI-only state for the author detail screen. */
data class AuthorForm(
    val id: Int,
    val name: String,
    val detail: AuthorDetail? = null,
    val tab: AuthorTab = AuthorTab.Books,
    val books: List<LibraryBook> = emptyList(),
    val booksHasMore: Boolean = false,
    val series: List<AuthorSeries>? = null,
    val expandedSeries: Set<Int> = emptySet(),
    val descriptionExpanded: Boolean = false,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isLoadingSeries: Boolean = false,
) {
    /** Tab labels append the count when it is positive, e.g. "Books 15". */
    val booksTabLabel: String
        get() = detail?.card?.books?.takeIf { it > 0 }?.let { "${AuthorTab.Books.label} $it" }
            ?: AuthorTab.Books.label

    /**
     * Counts the loaded series list, not the detail card, so it shows the bare label until series
     * load.
     */
    val seriesTabLabel: String
        get() = series?.size?.takeIf { it > 0 }?.let { "${AuthorTab.Series.label} $it" }
            ?: AuthorTab.Series.label

    /**
     * Marks [bookId] as on the shelf in [books] and in every series' books, and
     * bumps the detail card's onShelf count unless the book was already on the
     * shelf. Pure.
     */
    fun markOnShelf(bookId: Int): AuthorForm {
        val books = books.map { if (it.id == bookId) it.copy(onShelf = true) else it }
        // Series stays null when not yet loaded; only loaded series lists are touched.
        val series = series?.map { s ->
            s.copy(books = s.books.map { if (it.id == bookId) it.copy(onShelf = true) else it })
        }
        // Checked against the old lists in this, since the new ones already have the book marked;
        // the count rises only if it was on the shelf in neither.
        val wasOnShelf = this.books.any { it.id == bookId && it.onShelf } ||
            this.series?.any { s -> s.books.any { it.id == bookId && it.onShelf } } == true
        // With no detail loaded there is no card to bump, so detail stays null.
        val detail = this.detail?.let { d ->
            if (wasOnShelf) d else d.copy(card = d.card.copy(onShelf = d.card.onShelf + 1))
        }
        return copy(books = books, series = series, detail = detail)
    }
}
