/*
 * Serializable pair of an integer pk and an optional image string, which is null when absent from
 * input.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class BookImageDto(
    val pk: Int,
    val image: String? = null,
)
