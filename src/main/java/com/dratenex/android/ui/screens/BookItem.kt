/*
 * Renders one book row of a lazy list, wiring the row's detail and add actions to
 * callbacks.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dratenex.android.model.LibraryBook
import com.dratenex.android.ui.components.LibraryBookRow

@Composable
internal fun LazyItemScope.BooksListItem(
    book: LibraryBook,
    onOpenBook: (LibraryBook) -> Unit,
    onAdd: (LibraryBook) -> Unit,
) {
        // Each lambda captures this row's book, so the callbacks receive the book tapped, not its
        // index.
        LibraryBookRow(
            book = book,
            onOpen = { onOpenBook(book) },
            onAdd = { onAdd(book) },
            subtitle = book.yearGenreSubtitle,
        )
}
