/*
 * Serializable body with an optional status and rating, each defaulting to null.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ShelfBookPatch(
    val status: String? = null,
    val rating: Int? = null,
)
