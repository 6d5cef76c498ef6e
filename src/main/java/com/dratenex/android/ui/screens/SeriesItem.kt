/*
 * Renders one author series card by index, taking its open or closed state from the form's set of
 * expanded series ids.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dratenex.android.model.AuthorSeries
import com.dratenex.android.model.LibraryBook
import com.dratenex.android.ui.AuthorForm

class SeriesItem(
    private val items: List<AuthorSeries>,
    private val form: AuthorForm,
    private val onToggleSeries: (Int) -> Unit,
    private val onAdd: (LibraryBook) -> Unit,
    private val onOpenBook: (LibraryBook) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val series: AuthorSeries = items[index]
        // Open state is looked up by series id rather than stored in the card, so it stays with
        // the series even if the list order changes.
        val isOpen: Boolean = form.expandedSeries.contains(series.id)
        SeriesCard(
            series = series,
            expanded = isOpen,
            onToggle = { onToggleSeries(series.id) },
            onAdd = onAdd,
            onOpenBook = onOpenBook,
        )
    }
}
