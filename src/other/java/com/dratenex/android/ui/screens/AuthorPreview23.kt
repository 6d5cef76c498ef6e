/*
 * Previews AuthorScreen with the shared previewAuthorForm on its default view, with every callback
 * a no-op.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true, name = "23 Автор — книги")
@Composable private fun AuthorPreview23() {
    AuthorScreen(previewAuthorForm, {}, {}, {}, {}, {}, {}, {})
}
