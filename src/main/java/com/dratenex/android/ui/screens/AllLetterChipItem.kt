/*
 * Renders the leading "Все" chip of a lazy letter row, which selects the unfiltered list.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenex.android.ui.AuthorsForm

internal class AllLetterChipItem(
    private val form: AuthorsForm,
    private val onSelectLetter: (String) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        LetterChip(
            text = "Все",
            selected = !form.isSearching && form.letter.isBlank(),
            onClick = { onSelectLetter("") },
        )
    }
}
