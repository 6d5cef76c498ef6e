/*
 * Renders one author row, passing the trimmed query and a click callback bound to that
 * card.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.dratenex.android.model.AuthorCard
import com.dratenex.android.ui.AuthorsForm

@Composable
internal fun LazyItemScope.AuthorListItem(
    card: AuthorCard,
    form: AuthorsForm,
    onOpenAuthor: (AuthorCard) -> Unit,
) {
        // Trimmed on every recomposition, so stray spaces never reach AuthorRow.
        val query = form.query.trim()
        // Keyed on callback and card, so the lambda is rebuilt only when either changes.
        val onClick = remember(onOpenAuthor, card) { { onOpenAuthor(card) } }
        AuthorRow(card, query, onClick)
}
