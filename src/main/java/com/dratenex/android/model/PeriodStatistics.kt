/*
 * Bundles the figures behind one period's charts, and every field defaults to a zero or empty
 * value.
 */
package com.dratenex.android.model

/**
 * Статистика за выбранный период.
 */
data class PeriodStatistics(
    val booksFinished: Int = 0,
    val pagesRead: Int = 0,
    val genres: List<GenreCount> = emptyList(),
    val weekdayPages: List<Int> = List(7) { 0 },
    val totalWeekdayPages: Int = 0,
    val buckets: List<PeriodBucket> = emptyList(),
    val pace: List<PaceDay> = emptyList(),
    val countries: List<LabeledCount> = emptyList(),
    val genders: List<LabeledCount> = emptyList(),
    val composition: ShelfComposition = ShelfComposition.Empty,
) {
    companion object {
        /**
         * Shared all-default instance. Its weekdayPages still has seven zero entries rather than
         * being empty.
         */
        val empty = PeriodStatistics()
    }
}
