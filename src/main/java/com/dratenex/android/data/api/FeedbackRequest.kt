/*
 * Serializable feedback payload of four strings; deviceInfo is written under the snake_case key
 * device_info.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FeedbackRequest(
    val topic: String,
    val message: String,
    @SerialName("device_info") val deviceInfo: String,
    val source: String,
)
