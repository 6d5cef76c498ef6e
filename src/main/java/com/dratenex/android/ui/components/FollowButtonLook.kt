package com.dratenex.android.ui.components

/**
 * Pill and PillLarge render through the same branch and differ only in size and font.
 */
internal enum class FollowButtonLook {
    Outlined,   // мини-кнопка: скруглённый прямоугольник с оранжевой рамкой.
    Pill,       // пилюля средняя.
    PillLarge,  // пилюля крупная.
}
