/*
 * Serializable record of a label, page count and book list; absent fields decode to empty or zero
 * defaults.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class CalendarDaySummaryDto(
    val label: String = "",
    val pages: Int = 0,
    val books: List<CalendarDayBookDto> = emptyList(),
)
