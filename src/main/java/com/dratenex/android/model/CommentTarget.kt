/*
 * Identifies a commented object by a type string and an id.
 */
package com.dratenex.android.model

data class CommentTarget(
    val target: String,
    val objectId: Int,
) {
    /**
     * Factories fix the type strings for books and for book reviews.
     */
    companion object {
        fun book(bookId: Int) = CommentTarget("library.book", bookId)
        fun review(reviewId: Int) = CommentTarget("library.bookreview", reviewId)
    }
}
