/*
 * Holds one author series decoded from JSON, with its book count and books.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent books_count or books keys decode as zero and an empty list.
 */
@Serializable
data class AuthorSeriesDto(
    val id: Int,
    val name: String,
    @SerialName("books_count") val booksCount: Int = 0,
    val books: List<LibraryBookDto> = emptyList(),
)
