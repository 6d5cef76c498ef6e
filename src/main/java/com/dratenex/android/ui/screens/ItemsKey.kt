/*
 * Turns a per-item key function into one looked up by list index.
 */
package com.dratenex.android.ui.screens

private class ItemsKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
