package com.dratenex.android.ui.components

/**
 * Визуальный вариант карточки отзыва.
 */
enum class ReviewCardStyle {
    Feed,
    Profile,
    Draft,
}
