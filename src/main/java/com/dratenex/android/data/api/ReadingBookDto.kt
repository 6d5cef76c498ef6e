/*
 * Describes one book as decoded by kotlinx.serialization, a plain record with no behaviour.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

/**
 * Only id must be present; absent keys take the defaults, so pages and rating read 0.
 */
@Serializable
data class ReadingBookDto(
    val id: Int,
    val title: String = "",
    val author: String = "",
    val genre: String? = null,
    val cover: String? = null,
    val year: Int? = null,
    val pages: Int = 0,
    val rating: Float = 0f,
)
