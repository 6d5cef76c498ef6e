package com.dratenex.android.ui.components

/**
 * Визуальный вариант карточки отзыва.
 */
internal enum class ReviewCardStyle {
    Feed,
    Profile,
    Draft,
}
