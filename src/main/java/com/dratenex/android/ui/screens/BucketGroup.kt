/*
 * Holds one labeled group's totals: its book count and page count.
 */
package com.dratenex.android.ui.screens

internal data class BucketGroup(
    val label: String,
    val books: Int,
    val pages: Int,
)
