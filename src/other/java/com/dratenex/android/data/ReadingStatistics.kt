package com.dratenex.android.data

import com.dratenex.android.data.api.ReadingStatsResponse

/** Сводная статистика чтения за период; запрос к API идёт через защищённый вызов репозитория. */
class ReadingStatistics(
    private val repository: ApiShelfRepository,
    private val from: String,
    private val to: String,
    private val username: String,
) : suspend () -> ReadingStatsResponse {
    /**
     * Goes through statisticsOf rather than calling the API directly; the direct request lives in
     * ReadingStatisticsCall.
     */
    override suspend fun invoke() = repository.statisticsOf(username) {
        ReadingStatisticsCall(repository, from, to, username).invoke()
    }
}
