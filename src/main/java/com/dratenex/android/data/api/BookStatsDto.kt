/*
 * Serializable book counters, each of which decodes as zero when missing from input.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class BookStatsDto(
    val reviews: Int = 0,
    val shelves: Int = 0,
    val readings: Int = 0,
    val comments: Int = 0,
)
