/*
 * Parses a stats list and a total_books count, each falling back to empty or zero when absent.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GenderStatsResponse(
    val stats: List<GenderStatDto> = emptyList(),
    @SerialName("total_books") val totalBooks: Int = 0,
)
