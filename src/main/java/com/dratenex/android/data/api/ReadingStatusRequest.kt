/*
 * Serializes a reading status update, with optional early flags that default to null and are
 * written under the snake_case keys start_early and finish_early.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReadingStatusRequest(
    val status: String,
    @SerialName("start_early") val startEarly: Boolean? = null,
    @SerialName("finish_early") val finishEarly: Boolean? = null,
)
