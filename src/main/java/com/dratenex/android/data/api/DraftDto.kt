package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Черновик рецензии. */
@Serializable
data class DraftDto(
    val id: Int,
    @SerialName("book_id") val bookId: Int,
    @SerialName("book_title") val bookTitle: String = "",
    @SerialName("book_author") val bookAuthor: String = "",
    @SerialName("book_genre") val bookGenre: String? = null,
    @SerialName("book_cover") val bookCover: String? = null,
    @SerialName("book_year") val bookYear: Int? = null,
    @SerialName("book_pages") val bookPages: Int? = null,
    val title: String = "",
    val text: String = "",
    val rating: Int = 0,
    @SerialName("updated_label") val updatedLabel: String = "",
)
