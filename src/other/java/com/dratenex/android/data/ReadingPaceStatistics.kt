package com.dratenex.android.data

import com.dratenex.android.data.api.ReadingPaceResponse

/** Темп чтения за период; запрос к API идёт через защищённый вызов репозитория. */
class ReadingPaceStatistics(
    private val repository: ApiShelfRepository,
    private val from: String,
    private val to: String,
    private val username: String,
) : suspend () -> ReadingPaceResponse {
    /**
     * Wraps the direct call in repository.statisticsOf for the same username, so the call runs
     * only through that wrapper.
     */
    override suspend fun invoke() = repository.statisticsOf(username) {
        ReadingPaceCall(repository, from, to, username).invoke()
    }
}
