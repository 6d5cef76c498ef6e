/*
 * Draws one list row as a book card and hands each card action to a callback that receives the
 * book's id.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dratenex.android.model.Book

private class ItemContent(
    private val items: List<Any?>,
    private val onOpenBook: (Int) -> Unit,
    private val onOpenSheet: (Int) -> Unit,
    private val onStartReading: (Int) -> Unit,
    private val onWriteReview: (Int) -> Unit,
    private val onOpenReview: (Int) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry must be a Book; any other value, or null, throws a ClassCastException here.
        val book = items[index] as Book
        // Callbacks get the book's id, not the row index.
        BookCard(
            book = book,
            onClick = { onOpenBook(book.id) },
            onAddToShelf = { onOpenSheet(book.id) },
            onStartReading = { onStartReading(book.id) },
            onWriteReview = { onWriteReview(book.id) },
            onOpenReview = { onOpenReview(book.id) },
        )
    }
}
