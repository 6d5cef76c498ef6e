/*
 * Holds one review: author name, optional avatar, title, text and rating.
 */
package com.dratenex.android.model

data class ReadingReview(
    val id: Int,
    val userName: String,
    val avatarUrl: String?,
    val title: String,
    val text: String,
    val rating: Int
)
