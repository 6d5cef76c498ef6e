/*
 * Looks up the item at an index and applies key; bad indices throw.
 */
package com.dratenex.android.ui.screens

class ItemKeyAt2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any = key(items[index])
}
