/*
 * Holds one review decoded by kotlinx.serialization; only id is required, and any other missing
 * key takes its default.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ReadingReviewDto(
    val id: Int,
    val title: String = "",
    val text: String? = null,
    val rating: Int = 0,
    val created: String? = null,
    val username: String = "",
    val avatar: String? = null,
)
