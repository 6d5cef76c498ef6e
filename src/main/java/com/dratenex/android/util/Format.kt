package com.dratenex.android.util

import com.dratenex.android.model.SimpleDate
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.math.abs

// Each helper has a receiver form too, as the callers use both; @JvmName keeps them apart.

/**
 * The Russian noun form for a count: one for 1, 21, 101…, few for 2–4, 22–24…, many for the rest,
 * 11–14 included.
 */
fun plural(n: Int, one: String, few: String, many: String): String {
    val tens = abs(n) % 100
    val units = abs(n) % 10
    return when {
        tens in 11..14 -> many
        units == 1 -> one
        units in 2..4 -> few
        else -> many
    }
}

@JvmName("pluralOf")
fun Int.plural(one: String, few: String, many: String): String = plural(this, one, few, many)

/** The counted phrase «N книга», «N книги», «N книг». */
fun booksPlural(n: Int): String = "$n ${plural(n, "книга", "книги", "книг")}"

@JvmName("booksPluralOf")
fun Int.booksPlural(): String = booksPlural(this)

/** Groups the digits by thousands with no-break spaces: 12345 gives «12 345». */
fun groupThousands(n: Int): String =
    n.toString().reversed().chunked(3).joinToString("\u00A0").reversed()

@JvmName("groupThousandsOf")
fun Int.groupThousands(): String = groupThousands(this)

/** How long ago a date was: «сегодня», «вчера», «N дней назад», and the date itself after a month. */
fun relativeDate(date: SimpleDate): String {
    val days = ChronoUnit.DAYS.between(LocalDate.of(date.year, date.month, date.day), LocalDate.now()).toInt()
    return when {
        days == 0 -> "сегодня"
        days == 1 -> "вчера"
        days in 2..30 -> "$days ${plural(days, "день", "дня", "дней")} назад"
        else -> date.toDisplay()
    }
}
