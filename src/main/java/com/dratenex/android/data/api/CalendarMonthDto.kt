/*
 * Holds one calendar month's reading summary and its per-day entries, decoded from JSON by
 * kotlinx.serialization with snake_case keys mapped to these properties.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only year and month must be present; any other missing key falls back to zero, false, an empty
 * string or an empty list, so a sparse month still decodes.
 */
@Serializable
data class CalendarMonthDto(
    val year: Int,
    val month: Int,
    @SerialName("month_label") val monthLabel: String = "",
    @SerialName("total_pages") val totalPages: Int = 0,
    @SerialName("reading_days") val readingDays: Int = 0,
    @SerialName("average_pages") val averagePages: Int = 0,
    @SerialName("best_day_pages") val bestDayPages: Int = 0,
    @SerialName("longest_streak") val longestStreak: Int = 0,
    @SerialName("has_next") val hasNext: Boolean = false,
    val days: List<CalendarDayDto> = emptyList(),
)
