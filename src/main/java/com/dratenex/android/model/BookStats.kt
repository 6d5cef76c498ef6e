package com.dratenex.android.model

/** Счётчики книги: рецензии, полки, прочтения, комментарии. */
data class BookStats(
    val reviews: Int = 0,
    val shelves: Int = 0,
    val readings: Int = 0,
    val comments: Int = 0,
) {
    /**
     * A shared all-zero instance, equal to a default BookStats().
     */
    companion object {
        val empty = BookStats()
    }
}
