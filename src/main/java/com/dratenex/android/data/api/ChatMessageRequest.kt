/*
 * Serializable request payload carrying the text body of a chat message.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ChatMessageRequest(
    val body: String,
)
