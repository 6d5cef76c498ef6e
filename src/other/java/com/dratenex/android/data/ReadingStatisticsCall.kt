/*
 * Sends the reading-summary request straight to repository.api with the given period and username,
 * without the statisticsOf wrapper that ReadingStatistics puts around this same call.
 */
package com.dratenex.android.data

import com.dratenex.android.data.api.ReadingStatsResponse

/** Прямой запрос сводной статистики чтения за период. */
class ReadingStatisticsCall(
    private val repository: ApiShelfRepository,
    private val from: String,
    private val to: String,
    private val username: String,
) : suspend () -> ReadingStatsResponse {
    override suspend fun invoke() = repository.api.readingStatistics(
        from = from,
        to = to,
        username = username,
    )
}
