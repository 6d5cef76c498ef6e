/*
 * Pairs a genre name with its number of books.
 */
package com.dratenex.android.model

data class GenreCount(val name: String, val books: Int)
