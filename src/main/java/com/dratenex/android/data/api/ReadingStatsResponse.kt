/*
 * Decodes a reading-stats payload whose list falls back to empty when the field is absent.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ReadingStatsResponse(
    val stats: List<ReadingStatsBucketDto> = emptyList()
)
