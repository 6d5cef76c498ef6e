/*
 * Serializable body carrying one recipient id, written under the snake_case key recipient_id.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EnsureThreadRequest(
    @SerialName("recipient_id") val recipientId: Int,
)
