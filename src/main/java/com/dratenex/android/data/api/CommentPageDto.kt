/*
 * Decodes one page of comments; absent keys give zero counts, a null next and no results.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class CommentPageDto(
    val count: Int = 0,
    val total: Int = 0,
    val next: String? = null,
    val results: List<CommentDto> = emptyList(),
)
