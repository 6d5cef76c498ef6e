/*
 * Holds per-category book counts for one shelf, all zero by default; Empty is the all-zero
 * instance.
 */
package com.dratenex.android.model

data class ShelfComposition(
    val read: Int = 0,
    val reading: Int = 0,
    val want: Int = 0,
    val paper: Int = 0,
    val electronic: Int = 0,
    val audio: Int = 0,
    val onShelf: Int = 0,
    val sold: Int = 0,
    val wishlist: Int = 0,
) {
    companion object {
        val Empty = ShelfComposition()
    }
}
