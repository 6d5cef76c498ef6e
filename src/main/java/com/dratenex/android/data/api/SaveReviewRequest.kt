/*
 * Serializable payload with title, text and integer rating, plus a required draft Boolean flag.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class SaveReviewRequest(
    val title: String,
    val text: String,
    val rating: Int,
    val draft: Boolean
)
