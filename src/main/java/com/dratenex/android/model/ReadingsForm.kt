package com.dratenex.android.model

/**
 * Screen state for the readings list; defaults give an empty, unfiltered list sorted newest first,
 * with nothing loading and no further pages.
 */
data class ReadingsForm(
    val readings: List<com.dratenex.android.model.ReadingCard> = emptyList(),
    val filter: com.dratenex.android.model.ReadingFilter = com.dratenex.android.model.ReadingFilter.All,
    val sort: com.dratenex.android.model.ReadingSort = com.dratenex.android.model.ReadingSort.Newest,
    val total: Int = 0,
    val hasMore: Boolean = false,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false
)
