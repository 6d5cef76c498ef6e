/*
 * A sealed set of metadata variants, so a `when` over it is exhaustive without an else branch.
 */
package com.dratenex.android.model

/** Auxiliary metadata for comments depending on the origin. */
sealed interface CommentsContext {
    data class Book(
        val title: String,
        val author: String,
        val coverUrl: String?,
    ) : CommentsContext

    /**
     * Review variant adds reviewer name and avatar, creation label and a nullable rating label.
     */
    data class Review(
        val title: String,
        val bookLine: String,
        val userName: String,
        val avatarUrl: String?,
        val createdLabel: String,
        val ratingLabel: String?,
        val coverUrl: String?,
    ) : CommentsContext
}
