/*
 * Adapts an (index, recipient) key function to the index-only key lambda of a lazy list.
 */
package com.dratenex.android.ui.screens

import com.dratenex.android.model.Recipient

class RecipientItemKey(
    private val key: (Int, Recipient) -> Any,
    private val items: List<Recipient>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
