/*
 * Renders AuthorsScreen in an IDE preview with the shared sample author list, the given collection
 * total and no-op handlers.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dratenex.android.ui.AuthorsForm

@Preview(showBackground = true, name = "21 Авторы — список")
@Composable private fun AuthorsPreview21() {
    AuthorsScreen(AuthorsForm(authors = previewAuthors, totalAuthorCollections = 14),
        {}, {}, {}, {}, {}, {})
}
