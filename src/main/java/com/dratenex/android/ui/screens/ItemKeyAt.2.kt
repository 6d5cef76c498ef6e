/*
 * Maps a list index to the key computed from the item there.
 */
package com.dratenex.android.ui.screens

private class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
