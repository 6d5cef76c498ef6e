/*
 * Turns a list index into the result of key for the item at that index.
 */
package com.dratenex.android.ui.components

class CommentThreadListItemKey(private val key: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return key(items[index])
    }

}
