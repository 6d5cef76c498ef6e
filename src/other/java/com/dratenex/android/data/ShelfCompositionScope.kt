/*
 * Builds a new ShelfCompositionCall on each invocation and passes its invoke reference to guarded,
 * together with the username and repository.
 */
package com.dratenex.android.data

import kotlinx.coroutines.CoroutineScope

internal class ShelfCompositionScope(
    private val repository: ApiShelfRepository,
    private val username: String
) {
    suspend operator fun CoroutineScope.invoke() =
        guarded(
            username,
            repository,
            ShelfCompositionCall(repository, username)::invoke
        )
}
