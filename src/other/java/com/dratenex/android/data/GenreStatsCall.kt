/*
 * Sends one genre statistics request for the from/to range and username through the repository's
 * api.
 */
package com.dratenex.android.data

internal class GenreStatsCall(
    private val repository: ApiShelfRepository,
    private val from: String,
    private val to: String,
    private val username: String
) {
    suspend operator fun invoke() = repository.api.genreStatistics(from, to, username)
}
