/*
 * Fetches one author page for a captured form, optionally after the typing debounce delay, and
 * stores it in the authors part of the view model's shared state.
 */
package com.dratenex.android.ui

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal class ReloadAuthorsCoroutine(
    private val debounce: Boolean,
    private val model: ShelfViewModel,
    private val form: AuthorsForm
) {
    suspend operator fun invoke() {
        if (debounce) delay(TYPING_DEBOUNCE_MS)
        runCatching {
            // The request uses effectiveLetter(), but the staleness check below compares the raw
            // form.letter with the state.
            model.repository.authors(form.effectiveLetter(), form.query)
        }
            .onSuccess { page ->
                model._state.update { current ->
                    // Ignore the page if the query or letter changed while loading
                    if (current.authors.query == form.query && current.authors.letter == form.letter) {
                        // Only the author list, total, hasMore and isLoading change; query and
                        // letter are kept from the current state.
                        current.copy(
                            authors = current.authors.copy(
                                authors = page.authors,
                                total = page.total,
                                hasMore = page.hasMore,
                                isLoading = false
                            )
                        )
                    } else {
                        current
                    }
                }
            }
            .onFailure { error ->
                model._state.update { it.copy(authors = it.authors.copy(isLoading = false)) }
                // Failures clear isLoading even when the form has changed since the request
                // started.
                model.handleFailure(error)
            }
    }
}
