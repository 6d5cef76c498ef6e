/*
 * Author list entry whose display name and subtitle are computed from its stored fields.
 */
package com.dratenex.android.model

import com.dratenex.android.util.booksPlural

data class AuthorCard(
    val id: Int,
    val firstName: String,
    val lastName: String,
    val country: String?,
    val photoUrl: String?,
    val books: Int,
    val onShelf: Int,
) {
    /**
     * Blank name parts are dropped, so no stray space is left.
     */
    val name: String get() = listOf(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")
    /**
     * Leaves out a null or blank country and a shelf count of zero or less, then joins the
     * remaining parts with " · ".
     */
    val subtitle: String get() = listOfNotNull(
        country?.takeIf { it.isNotBlank() },
        booksPlural(books),
        if (onShelf > 0) "$onShelf у вас на полке" else null,
    )
        .joinToString(" · ")
}
