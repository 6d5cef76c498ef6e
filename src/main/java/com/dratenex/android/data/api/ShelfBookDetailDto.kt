/*
 * Holds one shelf book's detail decoded from JSON by kotlinx.serialization, with snake_case keys
 * mapped to camelCase properties through SerialName.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id is required; every other field defaults to null, so an absent key decodes as null rather
 * than failing.
 */
@Serializable
data class ShelfBookDetailDto(
    val id: Int,
    @SerialName("own_pages") val ownPages: Int? = null,
    @SerialName("catalog_pages") val catalogPages: Int? = null,
    val pages: Int? = null,
    @SerialName("timeline_added") val timelineAdded: String? = null,
    @SerialName("timeline_start_reading") val timelineStartReading: String? = null,
    @SerialName("timeline_end_reading") val timelineEndReading: String? = null,
    val availability: String? = null,
    @SerialName("available_since") val availableSince: String? = null,
    @SerialName("sold_since") val soldSince: String? = null,
)
