package com.dratenex.android.model

/** Столбец графика за выбранный период. */
data class PeriodBucket(
    val date: String,
    val books: Int,
    val pages: Int,
)
