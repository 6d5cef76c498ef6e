/*
 * Requests reading-pace data for the from/to range and username through the repository's api.
 */
package com.dratenex.android.data

internal class ReadingPaceCall(
    private val repository: ApiShelfRepository,
    private val from: String,
    private val to: String,
    private val username: String
) {
    suspend operator fun invoke() = repository.api.readingPace(from, to, username)
}
