/*
 * Gives every recipient row a null content type, so the lazy list treats all rows as a single
 * content type.
 */
package com.dratenex.android.ui.screens

import com.dratenex.android.model.Recipient

class RecipientItemContentType(
    private val items: List<Recipient>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Items carry no content type; the lookup only touches the index.
        items[index]
        return null
    }
}
