/*
 * Bundles a book id with a current page and a start page as one value.
 */
package com.dratenex.android.ui

data class ProgressSheet(
    val bookId: Int,
    val page: Int,
    val startPage: Int,
)
