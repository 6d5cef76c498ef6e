/*
 * Holds one book entry from the catalog, read from or written to JSON by kotlinx.serialization.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and title must be present when decoding; any missing key takes its default, and onShelf
 * maps to the on_shelf key.
 */
@Serializable
data class CatalogBookDto(
    val id: Int,
    val title: String,
    val author: String = "",
    val genre: String? = null,
    val cover: String? = null,
    val year: Int? = null,
    val pages: Int? = null,
    @SerialName("on_shelf") val onShelf: Boolean = false,
)
