/*
 * Looks up the item at an index and returns its content type, possibly null; out-of-range throws.
 */
package com.dratenex.android.ui.screens

class ItemContentTypeAt2(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
