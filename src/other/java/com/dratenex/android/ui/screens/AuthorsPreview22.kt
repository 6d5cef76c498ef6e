/*
 * Previews AuthorsScreen in its search state, where a typed query shows a single matching author.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dratenex.android.ui.AuthorsForm
import kotlin.collections.take

@Preview(showBackground = true, name = "22 Авторы — поиск")
@Composable private fun AuthorsPreview22() {
    AuthorsScreen(
        AuthorsForm(
            query = "стру",
            authors = previewAuthors.take(1),
            totalAuthorCollections = 3,
        ),
        {}, {}, {}, {}, {}, {},
    )
}
