/*
 * A month of reading statistics whose days list starts at day 1. It drives a heatmap in which each
 * day's level is scaled against bestDayPages.
 */
package com.dratenex.android.model

data class CalendarMonth(
    val year: Int,
    val month: Int,
    val label: String,
    val totalPages: Int,
    val readingDays: Int,
    val averagePages: Int,
    val bestDayPages: Int,
    val longestStreak: Int,
    val hasNext: Boolean,
    val days: List<CalendarDay>,
) {
    /**
     * Treats days[0] as day 1, so an absent or out-of-range day yields 0.
     */
    fun pagesOn(day: Int): Int = days.getOrNull(day - 1)?.pages ?: 0

    /** Hőtérkép-szint (0…4) a legjobb naphoz viszonyítva. */
    fun levelOn(day: Int): Int {
        val pages = pagesOn(day)
        // Checking bestDayPages first avoids dividing by zero. For example, best 60 and 30 pages
        // gives a ratio of 0.5, which is level 2.
        if (pages <= 0 || bestDayPages <= 0) return 0
        val ratio = pages.toFloat() / bestDayPages
        return when {
            ratio <= LOW -> 1
            ratio <= MEDIUM -> 2
            ratio <= HIGH -> 3
            else -> 4
        }
    }

    private companion object {
        const val LOW = 0.33333334f
        const val MEDIUM = 0.6666667f
        const val HIGH = 0.85f
    }
}
