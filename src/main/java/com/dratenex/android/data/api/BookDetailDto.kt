/*
 * Describes one book's detail payload for kotlinx.serialization decoding, with a default for every
 * field.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys take these defaults, and the JSON key latest_review fills latestReview.
 */
@Serializable
data class BookDetailDto(
    val stats: BookStatsDto = BookStatsDto(),
    val description: String = "",
    val rating: Double = 0.0,
    @SerialName("latest_review") val latestReview: ReviewDto? = null,
    val authors: List<AuthorRefDto> = emptyList(),
    val name: String = "",
    val year: Int? = null,
    val pages: Int? = null,
    val genres: List<GenreRefDto> = emptyList(),
    val images: List<BookImageDto> = emptyList(),
)
