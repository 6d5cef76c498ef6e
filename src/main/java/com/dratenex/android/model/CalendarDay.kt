/*
 * Per-day reading totals for a calendar grid: day number, pages and book count.
 */
package com.dratenex.android.model

data class CalendarDay(
    val day: Int,
    val pages: Int,
    val books: Int,
)
