package com.dratenex.android.model

import java.time.LocalDate
import java.time.YearMonth

/** A calendar date without time; month is 1-based. */
data class SimpleDate(val year: Int, val month: Int, val day: Int) {
    /** The API form, yyyy-MM-dd. */
    fun toApi(): String = "%04d-%02d-%02d".format(year, month, day)

    /** The form shown to the reader, dd.MM.yyyy. */
    fun toDisplay(): String = "%02d.%02d.%04d".format(day, month, year)

    /** Local midnight as an ISO date-time, the start of a range the API takes. */
    fun atStartOfDayIso(): String = "${toApi()}T00:00:00"

    /** The last second of the day as an ISO date-time, the end of a range the API takes. */
    fun atEndOfDayIso(): String = "${toApi()}T23:59:59"

    companion object {
        /** Nominative month names, indexed by month - 1. */
        val MONTHS = listOf(
            "Январь", "Февраль", "Март", "Апрель", "Май", "Июнь",
            "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь",
        )

        /**
         * Reads yyyy-MM-dd (what the API sends) or dd.MM.yyyy (what [toDisplay] writes); null for
         * null, blank or anything that is no real date.
         */
        fun parseDisplay(value: String?): SimpleDate? {
            val text = value?.trim().orEmpty()
            val parts = when {
                Regex("""\d{4}-\d{2}-\d{2}""").matches(text) -> text.split("-").map { it.toInt() }
                Regex("""\d{2}\.\d{2}\.\d{4}""").matches(text) -> text.split(".").map { it.toInt() }.reversed()
                else -> return null
            }
            val (year, month, day) = parts
            if (month !in 1..12 || day !in 1..daysInMonth(year, month)) return null
            return SimpleDate(year, month, day)
        }

        fun today(): SimpleDate = LocalDate.now().let { SimpleDate(it.year, it.monthValue, it.dayOfMonth) }

        fun daysInMonth(year: Int, month: Int): Int = YearMonth.of(year, month).lengthOfMonth()

        /** Weekday of the month's first day, Monday-first: 0 for Monday … 6 for Sunday. */
        fun firstWeekdayIndex(year: Int, month: Int): Int =
            LocalDate.of(year, month, 1).dayOfWeek.value - 1
    }
}
