/*
 * Bundles a total, one list of LibraryBook items and a hasMore flag.
 */
package com.dratenex.android.model

data class LibraryPage(
    val total: Int,
    val books: List<LibraryBook>,
    val hasMore: Boolean,
)
