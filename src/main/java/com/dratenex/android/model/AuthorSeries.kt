package com.dratenex.android.model

/**
 * Серия автора и её книги.
 */
data class AuthorSeries(
    val id: Int,
    val name: String,
    val booksCount: Int,
    val books: List<LibraryBook>,
)
