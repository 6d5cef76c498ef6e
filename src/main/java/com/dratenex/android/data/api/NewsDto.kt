/*
 * Models one news item decoded from JSON with kotlinx.serialization, mapping snake_case keys to
 * camelCase properties.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id has no default, so decoding fails without it; other missing fields become empty strings.
 */
@Serializable
data class NewsDto(
    val id: Int,
    val title: String = "",
    @SerialName("created_label") val createdLabel: String = "",
    val excerpt: String = "",
    // Полный текст (может отсутствовать)
    val text: String = "",
    @SerialName("source_name") val sourceName: String = "",
    @SerialName("source_url") val sourceUrl: String = "",
)
