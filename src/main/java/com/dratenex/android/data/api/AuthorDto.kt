/*
 * Author payloads as the server's JSON sends them, with snake_case keys mapped to properties by
 * @SerialName.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field but pk has a default, so a response missing any other key still decodes, with counts
 * at zero and names empty.
 */
@Serializable
data class AuthorDto(
    val pk: Int,
    @SerialName("first_name") val firstName: String = "",
    @SerialName("last_name") val lastName: String = "",
    val country: String? = null,
    @SerialName("photo_url") val photoUrl: String? = null,
    @SerialName("books_count") val booksCount: Int = 0,
    @SerialName("on_shelf_count") val onShelfCount: Int = 0,
    val description: String = "",
)

/** An author as a book's detail lists it. */
@Serializable
data class AuthorRefDto(
    val pk: Int,
    @SerialName("first_name") val firstName: String = "",
    @SerialName("last_name") val lastName: String = "",
)
