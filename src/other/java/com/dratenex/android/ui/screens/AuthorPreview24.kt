/*
 * Previews AuthorScreen on its series tab by copying the shared author form and adding two sample
 * series.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dratenex.android.model.AuthorSeries
import com.dratenex.android.model.AuthorTab

@Preview(showBackground = true, name = "24 Автор — серии")
@Composable private fun AuthorPreview24() {
    // copy builds a new form, so previewAuthorForm keeps its own tab for other previews.
    val form = previewAuthorForm.copy(
        selectedTab = AuthorTab.Series,
        series = listOf(
            AuthorSeries(1, "Мир Полудня", 9, previewAuthorForm.books),
            AuthorSeries(2, "Град обреченный", 3, previewAuthorForm.books.take(2)),
        ),
    )
    AuthorScreen(form, {}, {}, {}, {}, {}, {}, {})
}
