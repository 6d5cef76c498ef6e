/*
 * Decodes a feedback reply; only id is required, while subject and message default to empty.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class FeedbackResponse(
    val id: Int,
    val subject: String = "",
    val message: String = "",
)
