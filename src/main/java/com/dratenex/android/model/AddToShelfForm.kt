/*
 * Shelf-adding choices for a catalog book, defaulting to Want, OnShelf and the Electronic format.
 */
package com.dratenex.android.model

data class AddToShelfForm(
    val book: CatalogBook,
    val status: ShelfStatus = ShelfStatus.Want,
    val availability: ShelfAvailability = ShelfAvailability.OnShelf,
    val formats: Set<BookFormat> = setOf(BookFormat.Electronic),
)
