/*
 * Maps an index to key's result for that index and its book; out-of-range indexes throw.
 */
package com.dratenex.android.ui.screens

import com.dratenex.android.model.Book

class ProfileShelfItemKey(
    private val key: (Int, Book) -> Any,
    private val items: List<Book>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
