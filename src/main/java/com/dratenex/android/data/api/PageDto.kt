package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

/** A page of a list: count is the total, and a non-null next means more pages follow. */
@Serializable
data class PageDto<T>(
    val count: Int = 0,
    val next: String? = null,
    val results: List<T> = emptyList(),
)
