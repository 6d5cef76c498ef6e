/*
 * Detail for one selected day: its label, page total and per-book breakdown.
 */
package com.dratenex.android.model

data class CalendarDayDetail(
    val day: Int,
    val label: String,
    val pages: Int,
    val books: List<CalendarDayBook>,
)
