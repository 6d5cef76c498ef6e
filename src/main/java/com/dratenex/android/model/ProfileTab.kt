/*
 * Pairs each profile tab's visible label with a separate section key string.
 */
package com.dratenex.android.model

/** Один раздел профиля. */
enum class ProfileTab(val label: String, val section: String) {
    Shelf("Полка", "books"),
    Stats("Статистика", "statistics"),
    Activity("Активность", "activity"),
    Reviews("Рецензии", "reviews"),
}
