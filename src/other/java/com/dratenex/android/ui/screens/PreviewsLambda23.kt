/*
 * Previews BookScreen with the first mockShelf book, fixed BookStats values and empty callbacks.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import com.dratenex.android.model.BookStats
import com.dratenex.android.model.mockShelf

/**
 * first() throws if mockShelf is empty.
 */
internal val PreviewsLambda23: @Composable () -> Unit = {
    val book = mockShelf.first()
    val stats = BookStats(18, 1_204, 3, 47)
    BookScreen(
        book,
        stats,
        {},
        {},
        {},
        {},
        {},
        {},
    )
}
