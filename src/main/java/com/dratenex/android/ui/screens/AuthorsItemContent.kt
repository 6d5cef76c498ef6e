/*
 * Renders one author row per index, passing the trimmed query and a click callback bound to that
 * card.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.dratenex.android.model.AuthorCard
import com.dratenex.android.ui.AuthorsForm

private class AuthorsItemContent(
    private val items: List<AuthorCard>,
    private val form: AuthorsForm,
    private val onOpenAuthor: (AuthorCard) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val card = items[index]
        // Trimmed on every recomposition, so stray spaces never reach AuthorRow.
        val query = form.query.trim()
        // Keyed on callback and card, so the lambda is rebuilt only when either changes.
        val onClick = remember(onOpenAuthor, card) { { onOpenAuthor(card) } }
        AuthorRow(card, query, onClick)
    }
}
