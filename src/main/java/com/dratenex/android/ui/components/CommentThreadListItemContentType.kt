/*
 * Turns a list index into the content type that contentType returns for the item at that position.
 */
package com.dratenex.android.ui.components

class CommentThreadListItemContentType(private val contentType: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }

}
