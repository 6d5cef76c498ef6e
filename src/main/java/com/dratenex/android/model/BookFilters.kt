package com.dratenex.android.model

import java.util.Calendar

/** Значения параметров фильтрации страницы «Книги». */
data class BookFilters(
    val sort: BookSort = BookSort.New,
    val genreIds: Set<Int> = emptySet(),
    val yearFrom: Int = DEFAULT_YEARS.first,
    val yearTo: Int = DEFAULT_YEARS.last,
    val hideOnShelf: Boolean = false,
) {
    /** Сужен ли выбранный диапазон лет относительно заданных границ. */
    fun isYearNarrowed(bounds: IntRange): Boolean =
        yearFrom > bounds.first || yearTo < bounds.last

    /**
     * Counts filter groups, not values: any number of genres counts once, and sort never counts.
     */
    fun activeCount(bounds: IntRange): Int =
        (if (genreIds.isNotEmpty()) 1 else 0) +
            (if (isYearNarrowed(bounds)) 1 else 0) +
            (if (hideOnShelf) 1 else 0)

    /** Сбросить фильтры и сортировку к значениям по умолчанию в заданных границах лет. */
    fun cleared(bounds: IntRange) = BookFilters(
        yearFrom = bounds.first,
        yearTo = bounds.last,
    )

    /**
     * The upper year is read once when the class loads, so it stays fixed if the year changes
     * while the app runs.
     */
    companion object {
        /** Диапазон лет по умолчанию: от 1900 до текущего года. */
        val DEFAULT_YEARS: IntRange = 1900..Calendar.getInstance().get(Calendar.YEAR)
    }
}
