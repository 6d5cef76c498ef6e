/*
 * Gives every messages-list row a null content type, so the lazy list treats all rows as a single
 * kind.
 */
package com.dratenex.android.ui.screens

class ThreadItemContentType(
    private val items: List<MessagesListRow>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Items carry no content type; the lookup only touches the index.
        items[index]
        return null
    }
}
