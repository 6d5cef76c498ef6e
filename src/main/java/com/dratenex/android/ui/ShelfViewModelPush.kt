package com.dratenex.android.ui

/**
 * Awaits a mutation. On failure it routes the error through [handleFailure] and refreshes the
 * shelf.
 */
internal suspend fun ShelfViewModel.push(action: suspend () -> Unit) {
    runCatching { action() }
        .onFailure { error ->
            handleFailure(error)
            // Refreshing drops any optimistic change the failed action left on screen.
            refreshShelf()
        }
}
