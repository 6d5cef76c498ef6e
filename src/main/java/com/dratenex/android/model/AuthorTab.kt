package com.dratenex.android.model

/**
 * Сегмент страницы автора.
 */
enum class AuthorTab(val label: String) {
    /**
     * Each label is the Russian text shown on the author page segment control.
     */
    Books("Все книги"),
    Series("Серии"),
}
