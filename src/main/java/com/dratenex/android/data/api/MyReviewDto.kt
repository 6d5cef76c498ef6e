/*
 * Holds a review's title, text, rating and flags, serialized with kotlinx.serialization.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Any absent key takes its default, so {} decodes to empty strings, rating 0 and both flags false.
 */
@Serializable
data class MyReviewDto(
    val title: String = "",
    val text: String = "",
    val rating: Int = 0,
    @SerialName("is_draft") val isDraft: Boolean = false,
    val exists: Boolean = false, // false, если отзыва ещё нет
)
