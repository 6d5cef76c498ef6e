/*
 * Genre id and name, plus a book count that defaults to zero when missing.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class GenreCountDto(
    val id: Int,
    val name: String,
    val books: Int = 0,
)
