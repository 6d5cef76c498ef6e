/*
 * Serializable payload with a book id, status, availability and a list of format names.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class AddToShelfRequest(
    val book: Int,
    val status: String,
    val availability: String,
    val formats: List<String>,
)
