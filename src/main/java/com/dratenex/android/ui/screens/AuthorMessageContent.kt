/*
 * Draws the single placeholder row of a lazy list, with text chosen by the form's loading flag: a
 * loading notice while fetching, otherwise an empty-list note.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dratenex.android.ui.AuthorForm

private class AuthorMessageContent(private val form: AuthorForm) {
    @Composable
    fun invoke(
        scope: LazyItemScope
    ) = AuthorMessage(if (form.isLoading) "Загружаем книги…" else "Книг пока нет.")
}
