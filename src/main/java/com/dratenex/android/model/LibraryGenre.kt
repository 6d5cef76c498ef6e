/*
 * Immutable value pairing a genre id and name with an integer books figure.
 */
package com.dratenex.android.model

data class LibraryGenre(
    val id: Int, val name: String, val books: Int,
)
