/*
 * Serializable body that carries nothing but the message text.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ReadingMessageRequest(
    val text: String
)
