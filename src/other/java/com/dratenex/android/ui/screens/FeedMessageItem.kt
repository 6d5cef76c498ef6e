/*
 * Wraps FeedMessage as a lazy-list item, passing the held ShelfState and filter callback through
 * unchanged.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenex.android.ui.ShelfState

private class FeedMessageItem(
    private val state: ShelfState,
    private val onOpenFilters: () -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        FeedMessage(state, onOpenFilters)
    }
}
