/*
 * Draws one book as a ShelfBookRow whose click callback hands the whole book, not just an id, to
 * onOpen.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenex.android.model.Book
import com.dratenex.android.ui.components.ShelfBookRow

@Composable
internal fun LazyItemScope.ProfileShelfItem(
    book: Book,
    onOpen: (Book) -> Unit,
) {
        ShelfBookRow(book, {
            onOpen(book)
        })
}
