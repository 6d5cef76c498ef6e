/*
 * Maps a list index to the content type of its item; an out-of-range index throws.
 */
package com.dratenex.android.ui.screens

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
