/*
 * Holds one shelf entry decoded from JSON by kotlinx.serialization, mapping the snake_case keys
 * book_id and has_review onto camelCase properties.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails unless id, book_id, title and status are present; a missing optional key takes
 * its default, so absent availability becomes "none".
 */
@Serializable
data class ShelfBookDto(
    val id: Int,
    @SerialName("book_id") val bookId: Int,
    val title: String,
    val description: String = "",
    val author: String = "",
    val genre: String? = null,
    val cover: String? = null,
    val pages: Int = 0,
    val read: Int = 0,
    val status: String,
    val rating: Int? = null,
    @SerialName("has_review") val hasReview: Boolean = false,
    val formats: List<String> = emptyList(),
    val availability: String = "none",
)
