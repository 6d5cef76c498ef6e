/*
 * Serializable payload of title, text and integer rating; kotlinx.serialization encodes each
 * property under its own name.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class SaveReadingReviewRequest(
    val title: String,
    val text: String,
    val rating: Int
)
