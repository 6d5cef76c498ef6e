/*
 * Genre reference where pk is required but name may be omitted from the payload.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class GenreRefDto(
    val pk: Int,
    val name: String = "",
)
