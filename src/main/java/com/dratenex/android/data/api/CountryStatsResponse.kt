/*
 * Holds per-country entries and a total read from the total_books key; missing fields decode as an
 * empty list or zero.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CountryStatsResponse(
    val stats: List<CountryStatDto> = emptyList(),
    @SerialName("total_books") val totalBooks: Int = 0,
)
