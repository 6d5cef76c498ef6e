/*
 * Turns an (index, item) key function into an index-only lookup over items.
 */
package com.dratenex.android.ui.screens

private class FeedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
