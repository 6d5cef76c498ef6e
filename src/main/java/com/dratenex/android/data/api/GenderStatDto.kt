package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

/** Per-gender book count. */
@Serializable
data class GenderStatDto(
    val gender: String,
    val books: Int = 0,
)
