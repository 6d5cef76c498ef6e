/*
 * Holds a book's display data. Genre, cover and year may be absent.
 */
package com.dratenex.android.model

data class ReadingBook(
    val id: Int,
    val title: String,
    val author: String,
    val genre: String?,
    val coverUrl: String?,
    val year: Int?,
    val pages: Int,
    val rating: Float,
)
