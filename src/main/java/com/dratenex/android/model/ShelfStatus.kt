/*
 * Maps reading statuses between API codes, display labels and theme colours, with separate
 * orderings for the shelf tabs and for adding a book.
 */
package com.dratenex.android.model

import androidx.compose.ui.graphics.Color
import com.dratenex.android.ui.theme.Accent

enum class ShelfStatus(val apiCode: String, val label: String, val tabLabel: String, val color: Color) {
    Reading("reading", "Читаю", "Читаю", Accent.yellow),
    Want("want", "Хочу прочитать", "Хочу", Accent.blue),
    Read("read", "Прочитано", "Прочитано", Accent.green),
    OnHold("on_hold", "На паузе", "На паузе", Accent.purple),
    Abandoned("abandoned", "Брошена", "Брошена", Accent.grey);

    companion object {
        /**
         * OnHold is left out here, so it has no tab.
         */
        val tabs = listOf(Reading, Want, Read, Abandoned)
        val addOrder = listOf(Want, Reading, Read, OnHold, Abandoned)
        /**
         * An unknown code falls back to Want instead of failing.
         */
        fun fromApiCode(code: String): ShelfStatus = entries.firstOrNull { it.apiCode == code } ?: Want
    }
}
