package com.dratenex.android.model

/** Один день графика темпа чтения. */
data class PaceDay(
    val date: String,
    val pages: Int,
    /** Среднее значение для этой точки. */
    val average: Float,
)
