/*
 * Decodes one book entry from JSON via kotlinx.serialization, mapping snake_case keys to camelCase
 * properties.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only shelf_id and book_id are required; any other missing key takes its default.
 */
@Serializable
data class CalendarDayBookDto(
    @SerialName("shelf_id") val shelfId: Int,
    @SerialName("book_id") val bookId: Int,
    val title: String = "",
    val author: String = "",
    val cover: String? = null,
    @SerialName("from_page") val fromPage: Int = 0,
    @SerialName("to_page") val toPage: Int = 0,
    val pages: Int = 0,
    val finished: Boolean = false,
)
