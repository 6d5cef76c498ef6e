/*
 * Lists statistics periods with labels and day counts; Week is the default.
 */
package com.dratenex.android.model

enum class StatsPeriod(val label: String, val days: Int) {
    Week("7 дней", 7),
    Month("1 месяц", 30),
    Quarter("3 месяца", 90),
    HalfYear("Полугодие", 182),
    Year("1 год", 365);

    companion object {
        val default = Week
    }
}
