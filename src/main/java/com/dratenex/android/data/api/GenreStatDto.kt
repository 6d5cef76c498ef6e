/*
 * Serializable genre entry; absent books or percentage fields decode as zero.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class GenreStatDto(
    val genre: String,
    val books: Int = 0,
    val percentage: Double = 0.0,
)
