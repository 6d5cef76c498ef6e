/*
 * Resolves an index to its element's content type; bad indexes throw.
 */
package com.dratenex.android.ui.screens

private class AuthorsItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
