/*
 * Requests the username's shelf composition from the repository's api, with no date range.
 */
package com.dratenex.android.data

internal class ShelfCompositionCall(
    private val repository: ApiShelfRepository,
    private val username: String
) {
    suspend operator fun invoke() = repository.api.shelfComposition(username)
}
