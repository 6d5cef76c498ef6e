package com.dratenex.android.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.dratenex.android.model.Book
import com.dratenex.android.ui.components.ShelfBookRow

class ProfileShelfItemContent(
    private val items: List<Book>,
    private val onOpenBook: (Book) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        val book = items[index]
        // A tap hands over the whole Book object captured for this row, not its index.
        ShelfBookRow(book, {
            onOpenBook(book)
        }, composer, 0, 0)
    }
}
