/*
 * Maps each reading status to its API code, display label and Accent theme colour, and converts
 * API codes back into statuses.
 */
package com.dratenex.android.model

import androidx.compose.ui.graphics.Color
import com.dratenex.android.ui.theme.Accent

enum class ReadingStatus(val apiCode: String, val label: String, val color: Color) {
    Open("open", "Скоро", Accent.blue),
    InProgress("in_progress", "Идёт", Accent.green),
    Finished("finished", "Завершено", Accent.grey),
    Cancelled("cancelled", "Отменено", Accent.red);

    companion object {
        // Unknown or missing codes fall back to Open.
        fun fromApiCode(code: String?): ReadingStatus =
            entries.firstOrNull { it.apiCode == code } ?: Open
    }
}
