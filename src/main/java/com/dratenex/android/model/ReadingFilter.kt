/*
 * Maps each list filter to its API code and display label.
 */
package com.dratenex.android.model

enum class ReadingFilter(val apiCode: String, val label: String) {
    All("all", "Все"),
    Open("open", "Не начатые"),
    Participating("participating", "Участвую");

    companion object {
        const val ACTIVE = "active"
    }
}
