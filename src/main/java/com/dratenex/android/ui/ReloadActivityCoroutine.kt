/*
 * Fetches one activity page for the scope and type set captured at construction, optionally after
 * the typing debounce delay, and merges it into the view model's shared state.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.EventTypeGroup
import com.dratenex.android.model.FeedScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal class ReloadActivityCoroutine(
    private val debounce: Boolean,
    private val model: ShelfViewModel,
    private val scope: FeedScope,
    private val types: Set<String>
) {
    suspend operator fun invoke() {
        if (debounce) delay(TYPING_DEBOUNCE_MS)
        runCatching { model.repository.activity(scope, types) }
            .onSuccess { page -> 
                model._state.update { current -> 
                    // Ignore the page if the feed scope or type filter changed while loading
                    if (current.feedScope == scope && EventTypeGroup.rawTypes(current.eventGroups) == types) {
                        // Stale pages fall through to the else branch, which keeps
                        // isLoadingActivity as it is.
                        current.copy(activity = page.events, isLoadingActivity = false, activityHasMore = page.hasMore)
                    } else {
                        current
                    }
                }
            }
            .onFailure { error -> 
                model._state.update { it.copy(isLoadingActivity = false) }
                // Failures clear the loading flag without checking whether the filter changed,
                // then go to handleFailure.
                model.handleFailure(error)
            }
    }
}
