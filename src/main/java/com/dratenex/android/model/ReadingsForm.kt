/*
 * Immutable list state holding reading cards, filter, sort, total and flags; the defaults give an
 * empty, idle state.
 */
package com.dratenex.android.model

data class ReadingsForm(
    val readings: List<ReadingCard> = emptyList(),
    val filter: ReadingFilter = ReadingFilter.All,
    val sort: ReadingSort = ReadingSort.Newest,
    val total: Int = 0,
    val hasMore: Boolean = false,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false
)
