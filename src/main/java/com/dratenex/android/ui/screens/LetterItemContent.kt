/*
 * Renders one letter chip for each lazy-list index and takes its label from the letter list.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenex.android.ui.AuthorsForm

internal class LetterItemContent(
    private val items: List<String>,
    private val form: AuthorsForm,
    private val onSelectLetter: (String) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The same letter feeds the label, the selection test and the click callback.
        val letter = items[index]
        LetterChip(
            text = letter,
            selected = !form.isSearching && form.letter == letter,
            onClick = { onSelectLetter(letter) },
        )
    }
}
