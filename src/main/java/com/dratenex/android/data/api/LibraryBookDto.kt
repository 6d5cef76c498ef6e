/*
 * Holds one library book read by kotlinx.serialization; only id and title have no default, so both
 * must be present.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys take defaults, so a book without "on_shelf" is read as not on the shelf and rated
 * 0.0.
 */
@Serializable
data class LibraryBookDto(
    val id: Int,
    val title: String,
    val author: String = "",
    val genre: String? = null,
    val cover: String? = null,
    val year: Int? = null,
    val pages: Int? = null,
    @SerialName("on_shelf") val onShelf: Boolean = false,
    val rating: Double = 0.0,
    @SerialName("added_days_ago") val addedDaysAgo: Int? = null,
)
