package com.dratenex.android.ui.theme

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode

/**
 * Token di palette del tema Dratenex, risolti per il tema chiaro o scuro.
 */
data class DratenexColors(
    val background: Color,
    val card: Color,
    val hero: Color,
    val heroLine: Color,
    val text: Color,
    val muted: Color,
    val mutedStrong: Color,
    val mutedSoft: Color,
    val line: Color,
    val lineSoft: Color,
    val field: Color,
    val track: Color,
    val tabInactive: Color,
    val chipBackground: Color,
    val chipText: Color,
    val starEmpty: Color,
    val toggleTrackOff: Color,
    val periodChipBackground: Color,
    val barEmpty: Color,
    val placeholderStripeDark: Color,
    val placeholderStripeLight: Color,
    val isDark: Boolean,
) {
    /** Pattern diagonale a righe alternate usato come segnaposto. */
    val placeholder: Brush
        get() = Brush.linearGradient(
            0f to placeholderStripeDark,
            0.49f to placeholderStripeDark,
            0.50f to placeholderStripeLight,
            0.99f to placeholderStripeLight,
            start = Offset(0f, 0f),
            end = Offset(12f, 12f),
            tileMode = TileMode.Repeated,
        )
}
