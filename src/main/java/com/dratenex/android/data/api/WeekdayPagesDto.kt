package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

/**
 * Pages read on one weekday. Only [weekday] is required; the rest fall back to zero.
 */
@Serializable
data class WeekdayPagesDto(
    val weekday: String,
    val pages: Int = 0,
    val percentage: Double = 0.0,
)
