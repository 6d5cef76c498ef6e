package com.dratenex.android.model

/** Result of a catalog search. */
data class CatalogSearch(
    val total: Int,
    val books: List<CatalogBook>
) {
    /** Returns a copy with the on-shelf flag set for one hit. */
    fun markOnShelf(bookId: Int): CatalogSearch = copy(
        books = books.map { if (it.id == bookId) it.copy(onShelf = true) else it }
    )
}
