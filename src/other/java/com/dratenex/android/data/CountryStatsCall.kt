/*
 * Sends one author-country statistics request for the from/to range and username through the
 * repository's api.
 */
package com.dratenex.android.data

internal class CountryStatsCall(
    private val repository: ApiShelfRepository,
    private val from: String,
    private val to: String,
    private val username: String
) {
    suspend operator fun invoke() = repository.api.authorCountryStatistics(from, to, username)
}
