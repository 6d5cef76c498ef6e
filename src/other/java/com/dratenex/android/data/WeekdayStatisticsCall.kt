package com.dratenex.android.data

import com.dratenex.android.data.api.WeekdayStatsResponse

/** Страницы по дням недели для того же периода, что и основная сводка. */
class WeekdayStatisticsCall(
    private val repository: ApiShelfRepository,
    private val from: String,
    private val to: String,
    private val username: String,
) : suspend () -> WeekdayStatsResponse {
    /**
     * Uses the same from, to and username fields as the summary request, so both cover one period.
     */
    override suspend fun invoke() = repository.api.weekdayPages(
        from = from,
        to = to,
        username = username,
    )
}
