/*
 * One book's reading on a calendar day: the page span read and whether it was finished.
 */
package com.dratenex.android.model

data class CalendarDayBook(
    val shelfId: Int,
    val bookId: Int,
    val title: String,
    val author: String,
    val coverUrl: String?,
    val fromPage: Int,
    val toPage: Int,
    val pages: Int,
    val finished: Boolean,
) {
    /**
     * The suffix is appended only when finished is true.
     */
    val progressLabel: String
        get() = "$fromPage → $toPage стр." + if (finished) " · дочитано" else ""
}
