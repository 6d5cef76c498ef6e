/*
 * Decodes genre stats with a total read from total_books; absent fields become an empty list or
 * zero.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GenreStatsResponse(
    val stats: List<GenreStatDto> = emptyList(),
    @SerialName("total_books") val totalBooks: Int = 0,
)
