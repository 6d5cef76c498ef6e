/*
 * Resolves an index to its element's key; out-of-range indexes throw.
 */
package com.dratenex.android.ui.screens

private class AuthorsItemKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
