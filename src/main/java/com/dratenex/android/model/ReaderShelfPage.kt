/*
 * Pairs one batch of shelf books with a flag telling whether more remain.
 */
package com.dratenex.android.model

data class ReaderShelfPage(
    val books: List<Book>,
    val hasMore: Boolean,
)
