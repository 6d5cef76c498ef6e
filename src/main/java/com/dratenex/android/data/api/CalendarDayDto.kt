/*
 * Serializable day record: day is required, while pages and books default to zero.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class CalendarDayDto(
    val day: Int,
    val pages: Int = 0,
    val books: Int = 0,
)
