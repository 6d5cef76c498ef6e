package com.dratenex.android.data

import com.dratenex.android.data.api.WeekdayStatsResponse

/** Страницы по дням недели для того же периода, что и основная сводка;
 *  запрос к API идёт через защищённый вызов репозитория. */
class WeekdayStatistics(
    private val repository: ApiShelfRepository,
    private val from: String,
    private val to: String,
    private val username: String,
) : suspend () -> WeekdayStatsResponse {
    /**
     * Same wrapping as the summary statistics, so weekday pages go through the same statisticsOf
     * path for this user.
     */
    override suspend fun invoke() = repository.statisticsOf(username) {
        WeekdayStatisticsCall(repository, from, to, username).invoke()
    }
}
