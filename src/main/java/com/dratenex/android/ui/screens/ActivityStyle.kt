package com.dratenex.android.ui.screens

import androidx.compose.ui.graphics.Color
import com.dratenex.android.ui.theme.Accent

/** Glyph and colors per activity event type. Unknown types fall back to the neutral colors without a glyph. */
internal data class ActivityStyle(
    val glyph: String?,
    val background: Color,
    val foreground: Color
) {
    /**
     * Callers pass the neutral colors in, since they are not fixed Accent values.
     */
    companion object {
        /**
         * Matching is exact and case-sensitive, so any other spelling gets the neutral fallback.
         * Only "review_posted" keeps the neutral colors while still showing a glyph.
         */
        fun of(type: String, neutralBackground: Color, neutralForeground: Color): ActivityStyle =
            when (type) {
                "book_added" -> ActivityStyle("＋", Accent.orangeSoft, Accent.orange)
                "book_removed" -> ActivityStyle("−", Accent.redSoft, Accent.red)
                "review_posted" -> ActivityStyle("✎", neutralBackground, neutralForeground)
                "book_status_changed" -> ActivityStyle("✓", Accent.greenSoft, Accent.green)
                else -> ActivityStyle(null, neutralBackground, neutralForeground)
            }
    }
}
