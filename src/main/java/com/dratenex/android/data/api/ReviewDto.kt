/*
 * Holds one decoded JSON review that bundles the review text and counts, its author, the reviewed
 * book's details, and the liked, is_following and is_mine flags.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, user_id and book_id have no default, so decoding fails when any of those keys is
 * absent. Any other missing key takes its default, and the nullable avatar and book fields fall
 * back to null rather than an empty string.
 */
@Serializable
data class ReviewDto(
    val id: Int,
    @SerialName("user_id") val userId: Int,
    val username: String = "",
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("created_label") val createdLabel: String = "",
    val rating: Int = 0,
    val title: String = "",
    val text: String = "",
    val likes: Int = 0,
    val liked: Boolean = false,
    val comments: Int = 0,
    @SerialName("book_id") val bookId: Int,
    @SerialName("book_title") val bookTitle: String = "",
    @SerialName("book_author") val bookAuthor: String = "",
    @SerialName("book_genre") val bookGenre: String? = null,
    @SerialName("book_cover") val bookCover: String? = null,
    @SerialName("book_year") val bookYear: Int? = null,
    @SerialName("book_pages") val bookPages: Int? = null,
    @SerialName("books_read") val booksRead: Int = 0,
    @SerialName("is_following") val isFollowing: Boolean = false,
    @SerialName("is_mine") val isMine: Boolean = false
)
