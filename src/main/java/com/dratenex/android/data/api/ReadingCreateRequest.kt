/*
 * Holds the body of a request to create a reading, and kotlinx.serialization turns it into JSON
 * with snake_case keys for the multi-word fields.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The dates are plain strings, so the caller sets their format and nothing here checks it.
 */
@Serializable
data class ReadingCreateRequest(
    val name: String,
    val description: String,
    val book: Int,
    val pages: Int,
    @SerialName("max_participants") val maxParticipants: Int?,
    @SerialName("start_date") val startDate: String,
    @SerialName("end_date") val endDate: String,
)
