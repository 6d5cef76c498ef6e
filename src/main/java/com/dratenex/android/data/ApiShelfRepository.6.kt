package com.dratenex.android.data

import com.dratenex.android.data.api.DratenexApi
import com.dratenex.android.model.ActivityPage
import com.dratenex.android.model.FeedScope
import com.dratenex.android.model.GenreCount
import com.dratenex.android.model.LabeledCount
import com.dratenex.android.model.PaceDay
import com.dratenex.android.model.PeriodBucket
import com.dratenex.android.model.PeriodStatistics
import com.dratenex.android.model.ProfileTab
import com.dratenex.android.model.ReadingReview
import com.dratenex.android.model.ShelfComposition
import com.dratenex.android.model.StatsPeriod
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class ApiShelfRepository(private val api: DratenexApi) : ShelfRepository {

    /**
     * A review with no text gets an empty body.
     */
    override suspend fun readingReview(reviewId: Int): ReadingReview {
        val dto = api.readingReview(reviewId)
        return ReadingReview(
            id = dto.id,
            username = dto.username,
            avatar = dto.avatar,
            title = dto.title,
            body = dto.text.orEmpty(),
            rating = dto.rating,
        )
    }

    /**
     * A null username asks for the current user's statistics and skips the profile-section guard.
     */
    override suspend fun periodStatistics(period: StatsPeriod): PeriodStatistics =
        statisticsOf(period, username = null)

    /**
     * All seven requests start together in one coroutineScope, so a failure in any of them cancels
     * the others and fails the whole call.
     */
    private suspend fun statisticsOf(period: StatsPeriod, username: String?): PeriodStatistics = coroutineScope {
        // Requests for a named user go through the Stats profile section.
        suspend fun <T> guarded(call: suspend () -> T): T =
            if (username == null) call() else sectionOf(ProfileTab.Stats, call)

        // Every ranged request shares one from/to pair, so all sections cover the same window;
        // composition takes no range.
        val (from, to) = dateRange(period.days)
        val reading = async { guarded { api.readingStats(from, to, username) } }
        val genres = async { guarded { api.genreStats(from, to, username) } }
        val weekday = async { guarded { api.weekdayStats(from, to, username) } }
        val pace = async { guarded { api.paceStats(from, to, username) } }
        val countries = async { guarded { api.countryStats(from, to, username) } }
        val genders = async { guarded { api.genderStats(from, to, username) } }
        val composition = async { guarded { api.compositionStats(username) } }
        val reading1 = reading.await().stats
        val weekday1 = weekday.await()
        // Weekday pages are used only when exactly seven entries arrive; any other count becomes
        // seven zeros, so the result always has seven slots.
        val weekdayPages = when (weekday1.stats.size) {
            7 -> weekday1.stats.map { it.pages }
            else -> List(7) { 0 }
        }
        val shelf1 = composition.await()
        PeriodStatistics(
            books = reading1.sumOf { it.books },
            pages = reading1.sumOf { it.pages },
            genres = genres.await().stats.map { GenreCount(it.genre, it.books) },
            weekdayPages = weekdayPages,
            readingByPage = weekday1.totalPages,
            periodBuckets = reading1.mapNotNull { it.periodDate?.let { day -> PeriodBucket(day, it.books, it.pages) } },
            paceDays = pace.await().stats.map { PaceDay(it.date, it.pages, it.rollingAverage.toFloat()) },
            countries = countries.await().stats.map { LabeledCount(it.country, it.books) },
            sexes = genders.await().stats.map { LabeledCount(it.gender, it.books) },
            composition = shelf1.run {
                // Keys missing from the status, format or availability maps count as zero rather
                // than failing.
                ShelfComposition(
                    statuses["read"] ?: 0,
                    statuses["reading"] ?: 0,
                    statuses["want"] ?: 0,
                    formats["paper"] ?: 0,
                    formats["electronic"] ?: 0,
                    formats["audio"] ?: 0,
                    availability["on_shelf"] ?: 0,
                    availability["sold"] ?: 0,
                    availability["wishlist"] ?: 0,
                )
            },
        )
    }

    /**
     * hasMore is true whenever the response carries a next link, whatever the number of events
     * returned.
     */
    override suspend fun activity(scope: FeedScope, types: Set<String>, offset: Int): ActivityPage {
        val scope = scope.apiCode
        val types = types.toList()
        val dto = api.activity(scope, types, offset = offset)
        return ActivityPage(
            events = dto.results.map { toActivityEvent(it) },
            hasMore = dto.next != null,
        )
    }

}
