package com.dratenex.android.data

import com.dratenex.android.model.ReadingCard

/** One pagination step of the readings catalogue. */
data class ReadingsPage(
    val readings: List<ReadingCard>,
    val total: Int,
    val hasMore: Boolean,
)
