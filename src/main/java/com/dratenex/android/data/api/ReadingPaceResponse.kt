/*
 * Decodes a pace response, and an absent stats field yields an empty list.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ReadingPaceResponse(
    val stats: List<PaceDayDto> = emptyList(),
)
