package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One day of the reading pace: date is yyyy-MM-dd. */
@Serializable
data class PaceDayDto(
    val date: String,
    val pages: Int = 0,
    @SerialName("rolling_average") val rollingAverage: Double = 0.0,
)
