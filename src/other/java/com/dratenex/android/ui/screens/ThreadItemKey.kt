/*
 * Adapts an (index, row) key function to the index-only key lambda of a lazy list.
 */
package com.dratenex.android.ui.screens

class ThreadItemKey(
    private val key: (Int, MessagesListRow) -> Any,
    private val items: List<MessagesListRow>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
