package com.dratenex.android.model

import kotlin.math.roundToInt

// MARK: - Model

data class Book(
    val id: Int,
    val bookId: Int,
    val title: String,
    val author: String,
    val pages: Int,
    val read: Int,
    val status: ShelfStatus,
    val rating: Int,
    val genre: String,
    val description: String = "",
    val hasReview: Boolean = false,
    val coverUrl: String? = null,
    /** Доступные форматы файла. */
    val formats: List<String> = emptyList(),
    /** Доступность файла книги. */
    val availability: ShelfAvailability = ShelfAvailability.Missing,
) {
    /**
     * Rounded percent of pages read, e.g. 37 of 150 pages gives 24.67, shown as 25. Zero or
     * negative page counts give 0 instead of dividing by zero.
     */
    val percent: Int
        get() = if (pages > 0) ((read.toFloat() / pages) * 100).roundToInt() else 0

    /** Есть ли смысл показывать пользователю процент чтения. */
    val showsProgress: Boolean
        get() = status == ShelfStatus.Reading || status == ShelfStatus.OnHold || status == ShelfStatus.Abandoned

    /** Можно ли записать прогресс прямо с полки. */
    val acceptsProgress: Boolean
        get() = status == ShelfStatus.Reading || status == ShelfStatus.OnHold
}
