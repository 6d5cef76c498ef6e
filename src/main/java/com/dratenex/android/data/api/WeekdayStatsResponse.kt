package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Per-weekday page statistics together with the overall page total.
 */
@Serializable
data class WeekdayStatsResponse(
    val stats: List<WeekdayPagesDto> = emptyList(),
    @SerialName("total_pages") val totalPages: Int = 0,
)
