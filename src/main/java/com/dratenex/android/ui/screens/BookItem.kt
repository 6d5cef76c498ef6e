/*
 * Renders one book row of a lazy list by index, wiring the row's detail and add actions to
 * callbacks.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dratenex.android.model.LibraryBook
import com.dratenex.android.ui.components.LibraryBookRow

class BookItem(
    private val items: List<LibraryBook>,
    private val onOpenBook: (LibraryBook) -> Unit,
    private val onAdd: (LibraryBook) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val book = items[index]
        // Each lambda captures this row's book, so the callbacks receive the book tapped, not its
        // index.
        LibraryBookRow(
            book = book,
            onOpenDetails = { onOpenBook(book) },
            onAdd = { onAdd(book) },
            subtitle = book.yearGenreSubtitle,
        )
    }
}
