/*
 * Serializable request body with optional edits to a shelf book's page count, added date, reading
 * dates and availability dates.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a caller sets only the fields it changes.
 */
@Serializable
data class ShelfBookEditRequest(
    val pages: Int? = null,
    val added: String? = null,
    @SerialName("start_reading") val startReading: String? = null,
    @SerialName("end_reading") val endReading: String? = null,
    val availability: String? = null,
    @SerialName("available_since") val availableSince: String? = null,
    @SerialName("sold_since") val soldSince: String? = null,
)
