/*
 * Fetches one library-books page for the query and filters of a captured state snapshot,
 * optionally after the typing debounce delay, and writes it into shared state.
 */
package com.dratenex.android.ui

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal class ReloadBooksCoroutine(
    private val debounce: Boolean,
    private val model: ShelfViewModel,
    private val request: ShelfState
) {
    suspend operator fun invoke() {
        if (debounce) delay(TYPING_DEBOUNCE_MS)
        runCatching { model.repository.libraryBooks(request.booksQuery, request.filters) }
            .onSuccess { page -> 
                model._state.update {
                    // Unlike the activity and authors reloads, there is no staleness check here,
                    // so whichever response finishes last overwrites the book list.
                    it.copy(
                        libraryBooks = page.books,
                        libraryTotal = page.total,
                        libraryHasMore = page.hasMore,
                        isLoadingLibrary = false
                    )
                }
            }
            .onFailure { error -> 
                model._state.update { it.copy(isLoadingLibrary = false) }
                model.handleFailure(error)
            }
    }
}
