/*
 * Builds a new GenreStatsCall on each invocation and passes its invoke reference to guarded,
 * together with the username and repository.
 */
package com.dratenex.android.data

import kotlinx.coroutines.CoroutineScope

internal class GenreStatsScope(
    private val repository: ApiShelfRepository,
    private val from: String,
    private val to: String,
    private val username: String
) {
    suspend operator fun CoroutineScope.invoke() =
        guarded(
            username,
            repository,
            GenreStatsCall(repository, from, to, username)::invoke
        )
}
